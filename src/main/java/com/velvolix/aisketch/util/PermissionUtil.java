/*
 * Gates runtime permissions behind an explanatory two-button dialog, then sends the request either
 * to the system permission prompt or, for WRITE_EXTERNAL_STORAGE on Android 11 and later, to this
 * app's all-files access settings page. initPermission checks the permission and shows the dialog
 * when it is missing. Only the dialog's confirm button calls req, which repeats the same
 * version-and-permission test to pick its route, so the two tests must stay matched. Results
 * arrive later in the hosting Activity: through onRequestPermissionsResult, where
 * hasAllPermissionsGranted can read them, or through onActivityResult under MANAGE_REQUESTQODE.
 */
package com.velvolix.aisketch.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Android 11 中所有文件访问权限请求的【requestCode】
     */
    public static final int MANAGE_REQUESTQODE = 1000;

    //弹出权限dialog 提示并请求
    public static void showPermissionDialog(Context context,int content,String permission,int requestCode){
        // content is a string resource id, which is why setText takes an int here.
        final CommonDialog commonDialog=new CommonDialog(context);
        View view=LayoutInflater.from(context).inflate(R.layout.two_button_dialog,null);
        Button confirmButton =view.findViewById(R.id.confirm_button);
        View cancleButton=view.findViewById(R.id.cancel_button);
        TextView text=view.findViewById(R.id.main_text);
        text.setText(content);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before req opens the system prompt or settings screen.
                commonDialog.dismiss();
                req(context,permission,requestCode);
            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling makes no request, so the false that initPermission already returned
                // is the caller's only answer.
                commonDialog.dismiss();
            }
        });
        commonDialog.setContentView(view);
        // Tapping outside the dialog or pressing back closes it the same way cancel does, with no
        // request.
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.setCancelable(true);
        commonDialog.show();
    }

    /**
     * 检查权限，未授予时弹出提示dialog并返回false
     */
    public static boolean initPermission(Context context, int content, String permission,int requestCode) {
        // On API 30 and later, write access is judged by all-files access rather than by the
        // runtime grant, so checkSelfPermission is never reached for this permission.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R&&Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
            if(!Environment.isExternalStorageManager()){
                // false means "not yet", because the dialog is asynchronous and any grant is
                // reported later through the Activity callbacks.
                showPermissionDialog(context,content,permission,requestCode);
                return false;
            }else{
                return true;
            }
        }
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog(context, content, permission, requestCode);
            return false;
        }
        return true;
    }

    /**
     * 请求某个权限
     *
     */
    private static void req(Context context,String permission, int permsRequestCode) {
        // Must mirror the test in initPermission, so that a permission judged by
        // isExternalStorageManager is also requested through the settings page.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R&&Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
            Intent intent=new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            // The "package:" URI opens the page for this app only; its result comes back under
            // MANAGE_REQUESTQODE, and permsRequestCode is ignored on this path.
            intent.setData(Uri.parse("package:"+context.getPackageName()));
            ((Activity)context).startActivityForResult(intent,MANAGE_REQUESTQODE);
        }else{
            // context must be an Activity, otherwise this cast throws ClassCastException.
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, permsRequestCode);
        }
    }



    /**
     * 检测所有的验证结果是否都已授予
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            // An explicit DENIED fails the check; so does an empty results array, which arrives
            // when the request is interrupted.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        // Examples: {GRANTED, GRANTED} gives true; {GRANTED, DENIED} returns false on the second
        // entry.
        return grantResults.length > 0;
    }

    /**
     * 检测权限
     */
    public static boolean checkAndRequestPermission(Context context,String permissions[]) {
        // Only permissions not yet granted are gathered, so already granted ones are never
        // requested again.
        List<String> lacksPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(permissions[i]);
            }
        }
        // 如果需要的权限都已经有了，直接返回true
        if (lacksPermissions.size() == 0) {
            // An empty permissions array also lands here and returns true without any request.
            return true;
        } else {// 否则就去请求权限
            String[] requestPermissions = new String[lacksPermissions.size()];
            lacksPermissions.toArray(requestPermissions);
            // 结果在Activity的onRequestPermissionsResult回调中返回
            ActivityCompat.requestPermissions((Activity) context, requestPermissions, 0);
            // false means the request is pending; its results come back under the fixed request
            // code 0.
            return false;
        }
    }

}
