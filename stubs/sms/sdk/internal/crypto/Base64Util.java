/*
 * Plain sign-in stand-in for the Umeng SMS SDK (not on any registry), as UMSMS calls it. It sends
 * no SMS.
 */
package sms.sdk.internal.crypto;

import android.util.Base64;

public class Base64Util {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
