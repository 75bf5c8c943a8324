/*
 * Plain sign-in stand-in for the Umeng SMS SDK (not on any registry), as UMSMS calls it. It sends
 * no SMS.
 */
package sms.sdk.internal.constant;

public enum RequestType {
    POST_STRING
}
