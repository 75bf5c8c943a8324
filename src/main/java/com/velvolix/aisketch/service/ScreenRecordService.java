/*
 * Records the screen to an MPEG-4 file as a started service. onStartCommand reads the projection
 * result, size, density and output path from the intent. It then builds, in order, a
 * MediaProjection, a prepared MediaRecorder and a VirtualDisplay that mirrors the screen into the
 * recorder's input surface, and starts recording. The order matters: the display needs the
 * recorder's surface, and the recorder settings read the fields set just before. An exception
 * during setup stops the service, and onDestroy releases the objects in reverse order of creation.
 */
package com.velvolix.aisketch.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;
import android.util.Log;

/**
 * 后台录像的服务
 */
public class ScreenRecordService extends Service {
    //dpi
    private int mScreenDensity;
    //高
    private int mScreenHeight;
    //宽
    private int mScreenWidth;
    //录屏文件存放的位置
    private String  filePath;

    //关联屏幕录制
    private MediaProjection mediaProjection=null;
    //媒体录屏
    private MediaRecorder mediaRecorder=null;
    //虚拟屏幕
    private VirtualDisplay virtualDisplay=null;
    private Context context=null;

    /**
     * Projection result handed to getMediaProjection.
     */
    private int resultCode;
    private Intent resultData=null;

    /* 父类重写的oncreate方法 */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("xcf","----oncreate");
    }
    //启动服务进程方法
    @Override
    public int onStartCommand( Intent intent, int flags, int startId) {
        Log.i("xcf","----onStartCommand");

        try {
            //获取上个activity传过来的数据
            resultCode=intent.getIntExtra("resultCode",-1);
            resultData=intent.getParcelableExtra("resultData");
            mScreenWidth=intent.getIntExtra("mScreenWidth",0);
            mScreenHeight=intent.getIntExtra("mScreenHeight",0);
            mScreenDensity=intent.getIntExtra("mScreenDensity",0);
            filePath=intent.getStringExtra("filePath");

            //开启虚拟屏幕录制
            mediaProjection=createMediaProjection();
            //创建媒体录制方法
            mediaRecorder = createMediaRecorder();
            //创建virtual display
            virtualDisplay = createVirtualDisplay();

            mediaRecorder.start();

        } catch (Exception e) {
            e.printStackTrace();
            // Nothing is recording, so the service ends and onDestroy releases what was set up.
            stopSelf();
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;

    }

    public MediaProjection createMediaProjection() {
        return ( (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .getMediaProjection(resultCode, resultData);
    }


    private MediaRecorder createMediaRecorder() {

        //设置媒体录像属性
        MediaRecorder mediaRecorder = new MediaRecorder();
        //设置视频源
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        // Audio setup failures are caught so recording can continue with video only. The source
        // must be set before the output format, the encoder after it.
        try {
            //创建录屏时的音频输入源
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //创建媒体输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //创建视频编码比特率
        mediaRecorder.setVideoEncodingBitRate(5 * mScreenWidth * mScreenHeight);

        try {
            // AAC audio at 96 kbps and 44.1 kHz.
            mediaRecorder.setAudioEncodingBitRate(96000);
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //创建录像编码器
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        //设置视频的长宽
        mediaRecorder.setVideoSize(mScreenWidth, mScreenHeight);
        //设置帧率
        mediaRecorder.setVideoFrameRate(30);

        try {
            //设置输出的视频文件路径
            mediaRecorder.setOutputFile(filePath);
            //为mediaRecorder做准备工作
            mediaRecorder.prepare();
        } catch (Exception e) {
            mediaRecorder.release();
            // A released recorder is not handed on; onStartCommand reports the failure.
            throw new IllegalStateException(e);
        }
        return mediaRecorder;
    }

    /**
     * Needs mediaRecorder prepared, because its surface is the display's output.
     */
    private VirtualDisplay createVirtualDisplay() {
        //使用关联的屏幕录制创建虚拟屏幕
        return mediaProjection.createVirtualDisplay(
                "mediaProjection",
                mScreenWidth,
                mScreenHeight,
                mScreenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(),
                null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        // stop() throws if the recorder never started; release() still runs.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
