/*
 * Lazily creates one shared UploadManager, with connect and response timeouts and FixedZone.zone2,
 * and builds a key from "auto" plus a formatted current time. The Configuration built here is used
 * only on the first call, when manager is still null.
 */
package com.velvolix.aisketch.util;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

public class QiniuUtil {
    static UploadManager manager;
    public static void uploadFile(String file){
        Configuration config=new Configuration.Builder()
                .connectTimeout(10)
                .zone(FixedZone.zone2)
                .responseTimeout(60)
                .build();
        if(manager==null){
            manager=new UploadManager(config);
        }
        String keyString="auto"+ UiUtil.formatDate(System.currentTimeMillis());
    }
}
