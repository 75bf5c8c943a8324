/*
 * Plain sign-in stand-in for the Umeng SMS SDK (not on any registry), as UMSMS calls it. It sends
 * no SMS.
 */
package sms.sdk.internal.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ConnectionHostnameVerifier implements HostnameVerifier {
    private final HttpsURLConnection connection;

    public ConnectionHostnameVerifier(HttpsURLConnection connection) {
        this.connection = connection;
    }

    // only the host the connection was opened for, with a certificate valid for it
    @Override
    public boolean verify(String hostname, SSLSession session) {
        String host = connection.getURL().getHost();
        return host.equalsIgnoreCase(hostname)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
