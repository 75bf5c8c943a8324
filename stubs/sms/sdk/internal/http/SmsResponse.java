/*
 * Plain sign-in stand-in for the Umeng SMS SDK (not on any registry), as UMSMS calls it. It sends
 * no SMS.
 */
package sms.sdk.internal.http;

public class SmsResponse {
    public final int statusCode;
    public final String body;

    public SmsResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
