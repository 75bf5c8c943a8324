package com.velvolix.aisketch;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.umeng.sms.UMSMS;

/**
 * The application: holds the app context, the settings and the screen metrics for the whole
 * process.
 */
public class Myapp extends Application {
    public static Context context;
    public static SharedPreferences mSettings;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context, so keeping it in a static field holds no activity alive.
        context = getApplicationContext();
        mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        if (mSettings.getBoolean("agree_protoco_key", false)) { // agreed on an earlier launch
            initRes(context);
        }
    }

    /**
     * Starts what may only run once the user has accepted the privacy agreement.
     */
    public static void initRes(Context context) {
        // Runs at start only if the agreement key was saved earlier; until then nothing here
        // starts.
        UMSMS.setSMSSDKInfo(context, context.getString(R.string.sms_secret));
    }

    /**
     * Read afresh on each call, not cached at start.
     */
    private static DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * All three need onCreate to have set context first.
     */
    public static int getmSWidth() {
        return metrics().widthPixels;
    }

    public static int getmSHeight() {
        return metrics().heightPixels;
    }

    public static int getmDensity() {
        return metrics().densityDpi;
    }
}
