/*
 * Builds ACTION_SEND intents that carry either a file, as a FileProvider content Uri, or plain
 * text, and starts them aimed at one app by package name or through the system chooser. The public
 * methods only choose the package and the not-installed message. shareFile and shareText check the
 * package with UiUtil.checkPackInfo first and show that message as a toast instead of starting
 * anything. fileIntent is the one place where file intents are built, so the direct and chooser
 * paths carry the same Uri, type and read grant.
 */
package com.velvolix.aisketch.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.velvolix.aisketch.R;

import java.io.File;

/**
 * Hands a picture, a video or a text straight to QQ or WeChat, or a file to the system share
 * chooser.
 */
public class ShareUtil1 {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void shareForQQ(Context context, String path) {
        shareFile(context, QQ_PACKAGE, R.string.qq_not_install, path);
    }

    public static void shareForQQText(Context context, String text) {
        shareText(context, QQ_PACKAGE, R.string.qq_not_install, text);
    }

    public static void shareForWechat(Context context, String path) {
        shareFile(context, WECHAT_PACKAGE, R.string.wechat_not_install, path);
    }

    public static void shareForWechatText(Context context, String text) {
        shareText(context, WECHAT_PACKAGE, R.string.wechat_not_install, text);
    }

    public static void shareForChooser(Context context, String path, CharSequence title) {
        // No package check here: the chooser lists whichever installed apps accept the intent.
        context.startActivity(Intent.createChooser(fileIntent(context, path), title));
    }

    private static void shareFile(Context context, String pkg, int notInstalled, String path) {
        // Checked before startActivity, which throws ActivityNotFoundException when no activity in
        // the named package accepts the intent.
        if (!UiUtil.checkPackInfo(context, pkg)) {
            UiUtil.showToast(context, notInstalled);
            return;
        }
        Intent intent = fileIntent(context, path);
        // With a package set, only that app's activities can receive the intent.
        intent.setPackage(pkg);
        context.startActivity(intent);
    }

    private static Intent fileIntent(Context context, String path) {
        // The authority has to match the provider declared in the manifest, and getUriForFile
        // throws IllegalArgumentException for a file outside that provider's configured folders.
        Uri uri = FileProvider.getUriForFile(context, "com.velvolix.aisketch.fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The recorded videos are mp4, everything else shared here is a picture.
        intent.setType(path.endsWith(".mp4") ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant the receiving app could not open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static void shareText(Context context, String pkg, int notInstalled, String text) {
        if (!UiUtil.checkPackInfo(context, pkg)) {
            UiUtil.showToast(context, notInstalled);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(pkg);
        intent.setType("text/plain");
        // Text goes in EXTRA_TEXT, which is the extra that text/plain receivers read.
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
    }
}
