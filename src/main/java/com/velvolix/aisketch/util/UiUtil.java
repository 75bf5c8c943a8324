/*
 * Static helpers for the app's UI and storage work: creating, copying and saving bitmaps; tinting
 * paints; converting between dp, sp and px; checking and requesting runtime permissions; and
 * reading app metadata and preferences. Many helpers reach the app through the static
 * Myapp.context and Myapp.mSettings, so these must be set before the helpers are called. Saving
 * runs through wrappers such as saveDraft and saveTemp, which build a folder under getSdPath,
 * create it, and then call the general saveBitmap, which returns a status code. Several helpers
 * write one-shot flags into Myapp.mSettings, so their results change after the first call.
 */
package com.velvolix.aisketch.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.ui.SimpleWebView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UiUtil {
    public static boolean autoRecord=false;
    public final static int UNDO_STEP_NUM = 40;
    /**
     * Android API levels for Nougat (24) and KitKat (19), for comparing against the running SDK
     * version.
     */
    public static final int NOUGAT_LEVEL = 24;
    public static final int KITKAT_LEVEL = 19;

    /**
     * The result is ARGB_8888 with every pixel fully transparent, so it can serve as an empty
     * drawing layer.
     */
    public static Bitmap createBitmap(int w,int h){
        Bitmap bitmap = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
        // Color.TRANSPARENT fills with fully transparent black. createWhiteBitmap fills with opaque
        // white instead.
        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }

    public static Bitmap createWhiteBitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    public static void setColorFilter(Paint paint, int color) {
        // Scales each RGB channel by that channel of the color divided by 255 and leaves alpha
        // unchanged. For example, color 255,128,0 keeps red, halves green and zeroes blue, so a
        // white pixel becomes the color itself and a black pixel stays black.
        float[] colorMatrixData = {
                1.0f * Color.red(color) / 255, 0, 0, 0, 0,
                0, 1.0f * Color.green(color) / 255, 0, 0, 0,
                0, 0, 1.0f * Color.blue(color) / 255, 0, 0,
                0, 0, 0, 1.0f, 0
        };
        ColorMatrix colorMatrix = new ColorMatrix(colorMatrixData);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public static void setMyColorFilter(Paint paint,int color){
        // Builds the same per-channel scaling matrix as setColorFilter.
        float[] colorMatrixData = {
                1.0f * Color.red(color) / 255, 0, 0, 0, 0,
                0, 1.0f * Color.green(color) / 255, 0, 0, 0,
                0, 0, 1.0f * Color.blue(color) / 255, 0, 0,
                0, 0, 0, 1.0f, 0
        };
        ColorMatrix colorMatrix = new ColorMatrix(colorMatrixData);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public static int dp2px(float dpValue) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. For
        // example, 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context c, float dpValue) {
        return (int) (dpValue * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Context getContext() {
        return Myapp.context;
    }

    public static int px2dp(float pxValue) {

        return (int) (pxValue / getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float spValue) {
        // Uses scaledDensity, so the result follows the user's font-size setting as well as screen
        // density.
        return (int) (spValue * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp(float pxValue) {
        return (int) (pxValue / getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static boolean isListNull(List list) {
        return (null == list || list.isEmpty());
    }

    public static boolean isStringNull(String s) {
        // A string of only whitespace counts as empty here.
        return (null == s || s.trim().length() == 0);
    }

    public static boolean isPhoneNull() {
        // Debuggable builds always get false, so a missing stored phone number only counts in
        // non-debug builds.
        return isStringNull(Myapp.mSettings.getString("phone_key", "")) && !isApkInDebug();
    }

    public static boolean isApkInDebug() {
        // Any exception, for example while the static context is still unset, is treated as a
        // non-debug build.
        try {
            ApplicationInfo info = Myapp.context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static void clearBmp(Bitmap bmp) {
        // Null and already-recycled bitmaps are skipped, so calling this twice on the same bitmap
        // is harmless.
        if (null != bmp && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    public static boolean isMoreTwoDay() {
        String channel = UiUtil.getChannelName(Myapp.context);
        if ("huawei".equals(channel)) return false;
        // Both bounds are parsed as midnight in the default time zone. The result is true once the
        // time since the first date exceeds the span between the two dates, which means the
        // current time is past the second date. One channel value always returns false.
        long l1 = getMinus("2024-2-27");
        long l2 = getMinus("2024-5-1");
        return (System.currentTimeMillis() - l1) > (l2 - l1);
    }

    public static boolean isMoreTwoDay1() {
        return false;
    }

    public static void getPhoneNumber() {
    }

    public static boolean initPermission(Context mActivity, String permission, int requestCode) {
        // For this one channel, the first call records the permission in preferences and still
        // checks it. Every later call returns true without checking or requesting anything.
        if ("xiaomi".equals(getChannelName(mActivity))) {
            if (haveRequest(permission)) return true;
        }
        // The return value reflects the state before any request. The user's answer arrives later
        // in the activity's permission callback under requestCode, and the context must be an
        // Activity whenever a request is made.
        boolean granted = ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            ActivityCompat.requestPermissions(((Activity) mActivity), new String[]{permission}, requestCode);
        }
        return granted;
    }

    public static boolean initPermission(Context mActivity, String permission) {
        if ("xiaomi".equals(getChannelName(mActivity))) {
            if (haveRequest(permission)) return true;
        }
        boolean granted = ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            // Same as the overload above, but the result always comes back with request code 0.
            ActivityCompat.requestPermissions(((Activity) mActivity), new String[]{permission}, 0);
        }
        return granted;
    }

    public static boolean haveRequest(String permission) {
        // Uses the permission string itself as the preference key and returns its previous value,
        // so only the first call returns false. commit writes the flag synchronously, so the mark
        // stays even if the process dies right after.
        boolean contain = Myapp.mSettings.getBoolean(permission, false);
        if (!contain) Myapp.mSettings.edit().putBoolean(permission, true).commit();
        return contain;
    }

    private static long getMinus(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static boolean havePermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPackInfo(Context ctx, String pkName) {
        PackageInfo packageInfo = null;
        try {
            // A package that is not installed throws NameNotFoundException, which leaves
            // packageInfo null and makes the result false.
            packageInfo = ctx.getPackageManager().getPackageInfo(pkName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return (packageInfo != null);
    }

    public static void updateVideo(Context ctx, String videoName) {
        try {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            r.setDataSource(videoName);
            // The duration metadata is in milliseconds. If the file can't be read or has no
            // duration, parseInt throws and the catch branch still registers the video, with
            // duration 0.
            int videoDuration = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            r.release();
            AlbumNotifyHelper.insertVideoToMediaStore(ctx, videoName, 0, videoDuration);
        } catch (Exception e) {
            e.printStackTrace();
            AlbumNotifyHelper.insertVideoToMediaStore(ctx, videoName, 0, 0);
        }
    }

    public static void setTextClick(Context context, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(context.getString(R.string.protoco_secret_content));
        // user agreement link
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, SimpleWebView.class);
                intent.putExtra("url", "http://policy.example/ql/aisketch_user.html");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // privacy policy link
        ClickableSpan secretSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, SimpleWebView.class);
                intent.putExtra("url", "http://policy.example/ql/aisketch_secret.html");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // These spans use fixed character offsets into the protoco_secret_content string, so they
        // must be kept in line with that resource's text in every language. Otherwise the links
        // will cover the wrong words.
        builder.setSpan(userSpan, 76, 82, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(secretSpan, 83, 89, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        ForegroundColorSpan userColorSpan = new ForegroundColorSpan(Color.parseColor("#d83004"));
        ForegroundColorSpan secretColorSpan = new ForegroundColorSpan(Color.parseColor("#d83004"));
        builder.setSpan(userColorSpan, 76, 82, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(secretColorSpan, 83, 89, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpans, so the
        // links would not open.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }

    public static String createDraftName(Context context) {
        // Names look like the draft title, an underscore, a 14-digit timestamp and .png. Two
        // drafts named within the same second get the same name, and saveBitmap deletes an
        // existing file first, so the later one replaces the earlier.
        return new StringBuffer().append(context.getString(R.string.draft_title_str)).append("_")
                .append(formatDate(System.currentTimeMillis())).append(".png").toString();
    }

    public static String formatDate(long time) {
        // Uses the default locale and time zone. A new formatter is built on each call because
        // SimpleDateFormat must not be shared between threads.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time));
    }

    public static boolean checkAndRequestPermission(Context context, String[] permissions) {
        List<String> needRequest = new ArrayList<>();
        // Only the permissions that are not yet granted are requested, all in one dialog with
        // request code 0. The method returns true only when nothing is missing, which includes an
        // empty input array.
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(permissions[i]);
            }
        }
        if (needRequest.size() != 0) {
            String[] request = new String[needRequest.size()];
            needRequest.toArray(request);
            ActivityCompat.requestPermissions((Activity) context, request, 0);
            return false;
        }
        return true;
    }

    public static String getSdPath(Context context) {
        String dirPath;
        boolean isExternalStorageAvailable = false;
        // External storage counts as usable when it is mounted, or when it is built in and not
        // removable. The result then points into the app-specific external Downloads folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            isExternalStorageAvailable = true;
        } else {
            if (!Environment.isExternalStorageRemovable()) {
                isExternalStorageAvailable = true;
            }
        }
        if (isExternalStorageAvailable) {
            // sd路径未被移除时，返回sd路径
            final File externalCacheDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            dirPath = externalCacheDir.getAbsolutePath();
        } else {
            // 否则返回app缓存路径
            final File cacheDir = context.getCacheDir();
            dirPath = cacheDir.getAbsolutePath();
        }
        return dirPath;
    }

    public static String getSdPath1(Context context) {
        String dirPath;
        boolean isExternalStorageAvailable = false;
        // Follows the same rule as getSdPath. saveTemp uses this one to place its temp folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            isExternalStorageAvailable = true;
        } else {
            if (!Environment.isExternalStorageRemovable()) {
                isExternalStorageAvailable = true;
            }
        }
        if (isExternalStorageAvailable) {
            // sd路径未被移除时，返回sd路径
            final File externalCacheDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            dirPath = externalCacheDir.getAbsolutePath();
        } else {
            // 否则返回app缓存路径
            final File cacheDir = context.getCacheDir();
            dirPath = cacheDir.getAbsolutePath();
        }
        return dirPath;
    }

    public static String getChannelName(Context ctx) {
        String channelName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // If the metadata bundle exists but lacks the key, String.valueOf turns
                        // the null value into the string "null". The result is null only when
                        // there is no metadata or the lookup fails.
                        channelName = String.valueOf(applicationInfo.metaData.get("UMENG_CHANNEL"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }

    public static void setGuide(Context context, String key, int resId, ImageView gif, ImageView guide) {
        // The key defaults to true, so the guide animation is loaded with Glide and shown only the
        // first time, and the key is then stored as false.
        if (Myapp.mSettings.getBoolean(key, true)) {
            Glide.with(context).load(resId).into(gif);
            gif.setVisibility(View.VISIBLE);
            Myapp.mSettings.edit().putBoolean(key, false).commit();
        }
    }

    public static boolean isBitmapNotNull(Bitmap bmp) {
        return bmp != null && !bmp.isRecycled();
    }

    public static void saveBitmap(Bitmap bitmap, String filename) {
        // Saves under the test folder and leaves the bitmap in place, while saveDraft recycles it
        // after writing.
        String dirPath = getSdPath(Myapp.context) + "/aisketch/test/";
        FileUtil.mkDirs(dirPath);
        saveBitmap(Myapp.context, bitmap, dirPath, filename, Bitmap.CompressFormat.PNG, 100, false);
    }

    public static int saveDraft(Bitmap bitmap, String filename) {//png草稿
        String dirPath = getSdPath(Myapp.context) + "/aisketch/draft/";
        FileUtil.mkDirs(dirPath);
        return saveBitmap(Myapp.context, bitmap, dirPath, filename, Bitmap.CompressFormat.PNG, 100, true);
    }

    public static void saveForWechatMoment(Bitmap bitmap, String dirPath, Bitmap.CompressFormat format) {
        // Because filename is null, dirPath is used as the full target file path. The output is
        // JPEG at quality 100, and the bitmap is recycled afterwards.
        saveBitmap(Myapp.context, bitmap, dirPath, null, Bitmap.CompressFormat.JPEG, 100, true);
    }

    public static String saveTemp(Bitmap bitmap, String filename, boolean isRecycle) {
        String dirPath = getSdPath1(Myapp.context) + "/aisketch/temp/";
        FileUtil.mkDirs(dirPath);
        saveBitmap(Myapp.context, bitmap, dirPath, filename, Bitmap.CompressFormat.PNG, 100, isRecycle);
        // The returned path is built even when saving failed, so callers can't tell from it
        // whether the file exists.
        return dirPath + filename;
    }

    /**
     * Returns 1 when permission is denied, 2 when there is no space,
     * 3 when the bitmap was compressed successfully, 0 otherwise.
     */
    public static int saveBitmap(Context context, Bitmap mBitmap, String dirPath, String filename, Bitmap.CompressFormat format, int quality, boolean isRecycle) {
        int code = 0;
        File f = null;

        // A blank filename makes dirPath itself the target file. Otherwise the parent folder must
        // already exist for createNewFile to succeed, which is why the wrappers call
        // FileUtil.mkDirs first.
        if (!isStringNull(filename)) {
            f = new File(dirPath, filename);
        } else {
            f = new File(dirPath);
        }
        if (f.exists()) {
            f.delete();
        }
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            // The status is chosen by matching text in the exception message. Any other I/O
            // failure returns 0.
            if (e.getMessage().contains("Permission denied")) {
                code = 1;
            } else if (e.getMessage().contains("No space")) {
                code = 2;
            }
            return code;
        }

        Log.i("xcf", "-------->" + f.getAbsolutePath());
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(f));

            boolean suc = mBitmap.compress(format, quality, bos);
            // Code 3 is set only when compress reports success. The bitmap is recycled after the
            // flush whether or not compression succeeded, but not when an exception is thrown
            // first.
            if (suc) code = 3;
            bos.flush();
            if (isRecycle) mBitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return code;
    }

    public static void showToast(Context context, int msgId) {
        Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the bitmap through a memory-mapped cache file, optionally recycling the source.
     */
    public static Bitmap copy(Context context, Bitmap srcBmp, boolean isRecycle) {
        if (isBitmapNotNull(srcBmp)) {
            Bitmap bmp = null;
            try {
                String dirPath = context.getCacheDir().getAbsolutePath();
                // Every call reuses the same cache file, so copies running at the same time share
                // it.
                File f = new File(dirPath + "/tmp.txt");
                if (!f.exists()) {
                    f.createNewFile();
                }
                RandomAccessFile randomAccessFile = new RandomAccessFile(f, "rw");
                int w = srcBmp.getWidth();
                int h = srcBmp.getHeight();
                FileChannel channel = randomAccessFile.getChannel();
                // Maps 4 bytes per pixel to match ARGB_8888. For example, a 100x50 bitmap needs
                // 20000 bytes.
                MappedByteBuffer mappedbytebuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, w * h * 4);
                srcBmp.copyPixelsToBuffer(mappedbytebuffer);
                bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // The source is recycled only once the copy exists, so a failed copy keeps it.
                if (isRecycle) {
                    srcBmp.recycle();
                }
                // copyPixelsToBuffer leaves the position at the end of the written pixels, so it
                // must be rewound before reading them back into the new bitmap.
                mappedbytebuffer.position(0);
                bmp.copyPixelsFromBuffer(mappedbytebuffer);
                channel.close();
                randomAccessFile.close();
            } catch (Exception e) {
                // Any failure, including running out of memory, recycles the partial copy and
                // makes the method return null.
                if (bmp != null) {
                    bmp.recycle();
                }
                bmp = null;
            } catch (OutOfMemoryError oome) {
                if (bmp != null) {
                    bmp.recycle();
                }
                bmp = null;
            }
            return bmp;
        }
        return null;
    }

    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        // Any single denied result makes the whole request count as denied.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        // An empty array means the request was interrupted, so nothing was granted.
        return grantResults.length > 0;
    }

}
