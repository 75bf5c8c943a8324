/*
 * Wraps one OkHttp client for asynchronous requests. It can stream a URL into a file with progress
 * reports, or send plain GET and JSON POST calls whose text result is handed to an OkHttpCallback.
 * Every call is enqueued, so listener and callback methods run on OkHttp's background threads, not
 * on the caller's. getRealFileName separately maps a slash-separated relative path onto a base
 * directory.
 */
package com.velvolix.aisketch.ad;

import android.util.Log;

import com.velvolix.aisketch.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DownloadUtil {

    /**
     * Shared by every request of this instance, so they reuse one connection pool and dispatcher.
     */
    private final OkHttpClient okHttpClient;
    /**
     * Content type for post bodies, so the string is sent as UTF-8 JSON.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public DownloadUtil()
    {
        this.okHttpClient = new OkHttpClient();
    }

    /**
     * @param destFileDir  下载存放路径
     * @param destFileName 文件名
     * @param listener     listener
     */
    public void download(final String url, final String destFileDir,
                         String destFileName, final OnDownloadListener listener) {
        final Request request = new Request.Builder().url(url).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null)
                {
                    listener.onDownloadFailed(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                FileUtil.mkDirs(destFileDir);
                File file = new File(destFileDir, destFileName);
                try {
                    is = response.body().byteStream();
                    // An error status fails before the file is opened, so no error page is saved.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // contentLength is -1 when the server sends no length; progress is then not
                    // reported.
                    long total = response.body().contentLength();
                    // Opening without append truncates any existing file of the same name.
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage from float math: with total 4096 and 1024 bytes written so
                        // far, 1024/4096*100 gives 25; only the last chunk yields 100.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        if (listener != null && total > 0) {
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // 下载完成
                    if (listener != null) {
                        listener.onDownloadSuccess(file);
                    }
                } catch (Exception e) {
                    // Any exception, including the HTTP status one above and write errors, is
                    // reported through onDownloadFailed instead of reaching OkHttp.
                    if (listener != null) {
                        listener.onDownloadFailed(e);
                    }
                } finally {
                    // Both streams are closed on every path; an error while closing is swallowed,
                    // so it cannot replace the outcome already reported.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Appends each segment but the last as a folder under baseDir, creates those folders if
     * missing, and returns the last segment as a file. Example: "/data" with "a/b/c.png" creates
     * /data/a/b and returns /data/a/b/c.png, while "c.png" alone skips the loop and returns
     * baseDir itself.
     */
    public File getRealFileName(String baseDir, String relativePath) {
        String[] dirs = relativePath.split("/");
        File ret = new File(baseDir);
        String substr = null;
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                substr = dirs[i];
                ret = new File(ret, substr);

            }
            if (!ret.exists())
                ret.mkdirs();
            substr = dirs[dirs.length - 1];
            ret = new File(ret, substr);
            return ret;
        }
        return ret;
    }

    /**
     * All three methods are called from OkHttp's thread, so UI updates must be posted to the main
     * thread.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }

    /**
     * Stores url in the callback before enqueueing so its log lines can name the request.
     */
    public void get(String url, OkHttpCallback okHttpCallback) {
        okHttpCallback.url = url;
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(okHttpCallback);
    }

    public void post(String url, String jsonStr, OkHttpCallback okHttpCallback) {
        okHttpCallback.url = url;
        RequestBody body = RequestBody.create(JSON, jsonStr);
        Request request = new Request.Builder().url(url).post(body).build();
        okHttpClient.newCall(request).enqueue(okHttpCallback);
    }

    /**
     * Inner class, so it is created through a DownloadUtil instance. Both outcomes end in
     * onFinish, which only logs; overriding it gives the status string plus the body text or the
     * exception message.
     */
    public class OkHttpCallback implements Callback {
        private final String TAG = OkHttpCallback.class.getSimpleName();

        public String result;
        public String url;
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Log.d(TAG, "url: " + url);
            // string() reads the whole body into memory and closes it. A non-2xx response still
            // arrives here and is passed on as "failure" with its body.
            result = response.body().string();
            Log.d(TAG, "请求成功:" + " " + result);
            onFinish(response.isSuccessful() ? "success" : "failure", result);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Log.d(TAG, "url: " + url);
            Log.d(TAG, "请求失败:" + e.toString());
            onFinish("failure", e.toString());
        }

        public void onFinish(String status, String resultData) {


            Log.d(TAG, "url: " + url + " status：" + status);
        }
    }
}
