/*
 * Plain sign-in stand-in for the Umeng SMS SDK (not on any registry), as UMSMS calls it. It sends
 * no SMS.
 */
package sms.sdk.internal.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;

public class HttpHelper {

    // obscure holds both values, the shorter first; n is its length and keyFirst tells which it is
    public static void decodeCredentials(boolean keyFirst, Integer n, String obscure,
                                         StringBuilder outKey, StringBuilder outSecret) {
        (keyFirst ? outKey : outSecret).append(obscure.substring(0, n));
        (keyFirst ? outSecret : outKey).append(obscure.substring(n));
    }

    // hex digests of the package's signing certificates; an unsigned package gives one empty entry
    public static List<String> getSignatures(Context context, String pkg, String algorithm) {
        List<String> list = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance(algorithm);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    StringBuilder hex = new StringBuilder();
                    for (byte b : md.digest(signature.toByteArray())) {
                        hex.append(String.format("%02x", b & 0xff));
                    }
                    list.add(hex.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list.isEmpty()) {
            list.add("");
        }
        return list;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // API-gateway string to sign: method, the four content headers, the X-Ca- headers (named in
    // signHeaderNames) and the path with the sorted parameters
    public static String buildStringToSign(String method, String path, Map<String, String> headers,
                                           Map<String, String> querys, Map<String, String> bodys,
                                           List<String> signHeaderNames) {
        StringBuilder sb = new StringBuilder(method.toUpperCase()).append('\n');
        for (String name : new String[]{"Accept", "Content-MD5", "Content-Type", "Date"}) {
            if (headers.get(name) != null) {
                sb.append(headers.get(name));
            }
            sb.append('\n');
        }
        for (Map.Entry<String, String> header : new TreeMap<>(headers).entrySet()) {
            if (header.getKey().startsWith("X-Ca-")) {
                sb.append(header.getKey()).append(':').append(header.getValue()).append('\n');
                signHeaderNames.add(header.getKey());
            }
        }
        Map<String, String> params = new TreeMap<>();
        if (querys != null) {
            params.putAll(querys);
        }
        if (bodys != null) {
            params.putAll(bodys);
        }
        sb.append(path);
        String sep = "?";
        for (Map.Entry<String, String> param : params.entrySet()) {
            sb.append(sep).append(param.getKey());
            if (param.getValue() != null && !param.getValue().isEmpty()) {
                sb.append('=').append(param.getValue());
            }
            sep = "&";
        }
        return sb.toString();
    }

    public static String buildUrl(String host, String path, Map<String, String> querys)
            throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(host).append(path);
        String sep = "?";
        for (Map.Entry<String, String> query : querys.entrySet()) {
            url.append(sep).append(URLEncoder.encode(query.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(query.getValue(), "UTF-8"));
            sep = "&";
        }
        return url.toString();
    }

    public static SmsResponse readResponse(HttpsURLConnection con) throws IOException {
        int code = con.getResponseCode();
        InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
        }
        return new SmsResponse(code, out.toString("UTF-8"));
    }
}
