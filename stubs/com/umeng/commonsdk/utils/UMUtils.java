/*
 * Plain sign-in stand-in for Umeng's common SDK (not on any registry): only the two lookups UMSMS
 * makes by reflection. It sends no SMS and reports nothing.
 */
package com.umeng.commonsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class UMUtils {

    // the manifest's UMENG_APPKEY meta-data
    public static String getAppkey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // the device's ANDROID_ID stands for the Umeng device id
    public static String getUMId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
