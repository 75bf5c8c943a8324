/*
 * Loads a photo from the camera or the gallery, turns it on a worker thread into a styled bitmap
 * chosen by the draw type and sub type from the launching intent, and hands it to DrawOutlineView,
 * which animates the drawing. A picked file goes through onActivityResult and sendMessage to
 * mHandler; mHandler scales it and starts syncCreateBitmap, whose thread fills sobelBmp through
 * getDrawBitmap and then posts message 1 so that draw starts the view. The fields sobelBmp,
 * imgPath, secondBmp, isRecord and videoPath are shared by these steps and decide what each step
 * does. The same screen also records itself through MediaProjection and ScreenRecordService, and
 * it saves, shares or edits the finished drawing.
 */
package com.velvolix.aisketch.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.linecutfeng.lowpoly.LowPoly;
import com.velvolix.aisketch.BaseActivity;
import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.adapter.ImgGridAdapter;
import com.velvolix.aisketch.bean.SetInfo;
import com.velvolix.aisketch.bitmaputils.BitmapLoadUtil;
import com.velvolix.aisketch.bitmaputils.BitmapToAscii;
import com.velvolix.aisketch.bitmaputils.BitmapToSketch;
import com.velvolix.aisketch.bitmaputils.ImageFilters;
import com.velvolix.aisketch.bitmaputils.OilPaintFilter;
import com.velvolix.aisketch.bitmaputils.UnitBitmapCompose;
import com.velvolix.aisketch.dialog.ListDialog;
import com.velvolix.aisketch.dialog.MoreFuncPopWindow;
import com.velvolix.aisketch.dialog.MyProgressDialog;
import com.velvolix.aisketch.dialog.SettingDialog;
import com.velvolix.aisketch.dialog.SharePopWindow;
import com.velvolix.aisketch.dialog.TwoButtonDialog;
import com.velvolix.aisketch.drawstyle.BaseDrawMutiStyle;
import com.velvolix.aisketch.drawstyle.DrawHorizalLineStyle;
import com.velvolix.aisketch.drawstyle.DrawPointSpaceStyle;
import com.velvolix.aisketch.drawstyle.DrawVerticalLineStyle;
import com.velvolix.aisketch.gpu.GPUImageFilterTools;
import com.velvolix.aisketch.myinterface.AutoDrawInteface;
import com.velvolix.aisketch.service.ScreenRecordService;
import com.velvolix.aisketch.util.BlackSubUtil;
import com.velvolix.aisketch.util.CommenUtils;
import com.velvolix.aisketch.util.FileUtil;
import com.velvolix.aisketch.util.PermissionUtil;
import com.velvolix.aisketch.util.SobelUtils;
import com.velvolix.aisketch.util.UiUtil;
import com.velvolix.aisketch.util.UriPathConvert;
import com.velvolix.aisketch.view.DrawOutlineView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.opencv.android.OpenCVLoader;

/**
 * The interfaces it implements let the picture grid adapter, the drawing view and the settings
 * dialog call back into the screen, because each of them is given this activity when it is built.
 */
public class AutoDrawActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ImgGridAdapter.ImgCloseCallback, AutoDrawInteface, SettingDialog.SettingCallback {
    /**
     * Intent extra key for the main drawing mode; initData reads it with a default of 0.
     */
    public static final String DRAW_TYPE = "draw_type";

    /**
     * Intent extra key for the filter variant used by drawType 9 and by the settings button; the
     * default is 1.
     */
    public static final String DRAW_SUB_TYPE = "draw_sub_type";
    public final String TAG = "xcf";
    private static final int PHOTO_REQUEST_TAKEPHOTO = 10;
    private static final int PHOTO_SELECT_PIC = 11;
    /**
     * Static, so it is shared by every instance; onCreate only builds the screen while it is
     * false, and onDestroy sets it back to false.
     */
    static boolean isStart = false;
    private static final String SHOW_GUIDE = "show_auto_guide";
    private int drawType = 0;
    private int drawSubType = 1;
    private static final int SHARE_REQUEST_CODE = 1;
    private static final int RECORD_AUDIO_REQUEST_CODE = 2;


    private View auto_top_root;
    private View auto_img_root;
    private View auto_bottom_root;
    private ImageView guide;
    private ImageView guide_bg;
    private File tempFile;
    private DrawOutlineView drawOutlineView;
    /**
     * True means the next loaded picture is added to the multi-picture list instead of replacing
     * it; draw resets it once it has used it.
     */
    boolean secondBmp = false;
    /**
     * Playback speed multiplier sent to the view; the quick button cycles it 2, 4, 8, 1, 2.
     */
    int speed = 2;
    private ImageView original_img;
    private ImageView draw_setting;
    private ImageView select_pic;
    private ImageView draw_video;
    private ImageView draw_play;
    private ImageView draw_quick;
    private TextView draw_quick_text;
    private ImageView draw_exchange;
    private ImageView draw_edit;
    private ImageView draw_save;
    private ImageView draw_share;
    private GridView img_grid;
    private ImgGridAdapter imgGridAdapter;


    /**
     * Absolute path of the last loaded picture, which the refresh item of the picker and
     * settingConfirm reuse to run the whole pipeline again.
     */
    String imgPath;

    GPUImage gpuImage;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private GPUImageFilter mNoImageFilter = new GPUImageFilter();
    /**
     * Starts as a pass-through filter and is replaced only by the GPU-based sub types in
     * getDrawBitmap.
     */
    private GPUImageFilter mCurrentImageFilter = mNoImageFilter;
    /**
     * Result of getDrawBitmap: it is written on the worker thread and read by draw on the main
     * thread after message 1, and it is passed to UiUtil.clearBmp before each new result and in
     * onDestroy.
     */
    private Bitmap sobelBmp;
    private MyProgressDialog progressDialog;
    private ListDialog mListDialog;
    private ListDialog shareListDialog;
    private static final int UPDATE_VIDEO = 100;
    /**
     * True from the moment the screen capture consent comes back until stopRecord runs.
     */
    boolean isRecord = false;
    String videoPath;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // false keeps the share popup closed; the call does nothing unless a recording is running.
        stopScreenRecord(false);
        isStart = false;
        if (drawOutlineView != null) {
            drawOutlineView.clear();
        }
        UiUtil.clearBmp(sobelBmp);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the OpenCV native library before any filter code that may depend on it runs.
        OpenCVLoader.initDebug();
        // A second instance created while isStart is still true sets no content view and builds
        // nothing.
        if (!isStart) {
            setContentView(R.layout.auto_draw_layout);
            isStart = true;
            // initData must run first because initView reads drawType and drawSubType to decide
            // which controls to show.
            initData();
            initView();
            showGuideDialog(false);
        }
    }

    private void initData() {
        gpuImage = new GPUImage(this);
        drawType = getIntent().getIntExtra(DRAW_TYPE, 0);
        drawSubType = getIntent().getIntExtra(DRAW_SUB_TYPE, 1);
        // The shared SetInfo settings are prepared for this mode before any filter reads
        // isColorful or getGpuSize.
        SetInfo.get().initData(drawType);
        // A request code of its own, so the grant does not open the camera as code 0 would.
        PermissionUtil.initPermission(this, R.string.permission_str1, Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
    }

    private void initView() {
        progressDialog = new MyProgressDialog(this);
        guide = findViewById(R.id.guide);
        guide_bg = findViewById(R.id.guide_bg);
        auto_top_root = findViewById(R.id.auto_top_root);
        auto_img_root = findViewById(R.id.auto_img_root);
        auto_bottom_root = findViewById(R.id.auto_bottom_root);
        drawOutlineView = findViewById(R.id.outline);
        drawOutlineView.setDrawInteface(this);
        drawOutlineView.setDrawType(drawType);
        drawOutlineView.setOnClickListener(this);
        select_pic = findViewById(R.id.select_pic);
        select_pic.setOnClickListener(this);
        draw_video = findViewById(R.id.draw_video);
        draw_video.setOnClickListener(this);
        draw_play = findViewById(R.id.draw_play);
        draw_play.setOnClickListener(this);
        draw_quick_text = findViewById(R.id.draw_quick_text);
        draw_quick = findViewById(R.id.draw_quick);
        draw_quick.setOnClickListener(this);
        original_img = findViewById(R.id.original_img);
        draw_exchange = findViewById(R.id.draw_exchange);
        draw_exchange.setOnTouchListener(this);
        draw_setting = findViewById(R.id.draw_setting);
        draw_setting.setOnClickListener(this);
        // The settings button appears only for sub types 1, 2 and 3.
        if (drawSubType == 1 || drawSubType == 2 || drawSubType == 3) {
            draw_setting.setVisibility(View.VISIBLE);
        } else {
            draw_setting.setVisibility(View.GONE);
        }

        // Modes 11, 13 and 14 hide the playback, recording and speed controls and the bottom bar;
        // showBottoom keeps that bar hidden for these modes.
        if (drawType == 11 || drawType == 13 || drawType == 14) {
            draw_video.setVisibility(View.INVISIBLE);
            draw_play.setVisibility(View.INVISIBLE);
            draw_quick.setVisibility(View.INVISIBLE);
            draw_setting.setVisibility(View.INVISIBLE);
            draw_quick_text.setVisibility(View.INVISIBLE);
            auto_bottom_root.setVisibility(View.INVISIBLE);
        }
        draw_edit = findViewById(R.id.draw_edit);
        draw_save = findViewById(R.id.draw_save);
        draw_share = findViewById(R.id.draw_share);
        draw_share.setOnClickListener(this);
        draw_edit.setOnClickListener(this);
        draw_save.setOnClickListener(this);
        findViewById(R.id.draw_selectpic).setOnClickListener(this);
        findViewById(R.id.draw_camera).setOnClickListener(this);
        img_grid = findViewById(R.id.img_grid);
        // The adapter is created for every mode so that refreshListData always has one, even when
        // the grid is not attached to it.
        imgGridAdapter = new ImgGridAdapter(this, this);
        // Only the modes that layer several pictures show the picked ones.
        if (drawType == 4 || drawType == 5 || drawType == 7) {
            img_grid.setAdapter(imgGridAdapter);
        }
    }

    private void showDismissBottom() {
        // Uses the top bar's visibility as the state of the toggle: a visible bar hides all the
        // bars, and otherwise showBottoom shows them.
        boolean showBottom = auto_top_root.isShown();
        if (showBottom) {
            dismissBottom();
        } else {
            showBottoom();
        }
    }

    private void showBottoom() {
        auto_top_root.setVisibility(View.VISIBLE);
        auto_img_root.setVisibility(View.VISIBLE);
        img_grid.setVisibility(View.VISIBLE);
        draw_exchange.setVisibility(View.VISIBLE);
        if (drawType == 11 || drawType == 13 || drawType == 14) {
            auto_bottom_root.setVisibility(View.INVISIBLE);
        } else {
            auto_bottom_root.setVisibility(View.VISIBLE);
        }
    }


    private void dismissBottom() {
        auto_top_root.setVisibility(View.INVISIBLE);
        auto_img_root.setVisibility(View.INVISIBLE);
        img_grid.setVisibility(View.INVISIBLE);
        draw_exchange.setVisibility(View.INVISIBLE);
        auto_bottom_root.setVisibility(View.INVISIBLE);
    }

    @Override
    public void deleteImg(int id) {
        drawOutlineView.removeData(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_pic:
                // Set before the picker opens so that the picture loaded next is appended to the
                // layered list.
                secondBmp = true;
                showGuideDialog(false);
                break;
            case R.id.draw_video:
                if (isRecord) {
                    stopScreenRecord(true);
                } else {
                    // initPermission reports whether the permission is already held; on API 23 and
                    // above a missing grant stops here, and onRequestPermissionsResult with code 2
                    // starts the recording after the grant.
                    boolean hasPermission = PermissionUtil.initPermission(AutoDrawActivity.this, R.string.permission_str2, Manifest.permission.RECORD_AUDIO, RECORD_AUDIO_REQUEST_CODE);
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!hasPermission){
                 return;
                        }
                    }
                    startScreenRecord();
                }
                break;
            case R.id.draw_play:
                clickToPlay();
                break;
            case R.id.draw_quick:
                // Doubling and wrapping give 2 to 4 to 8, then 16 is over 8 and becomes 1, and 1
                // doubles back to 2; at speed 1 the label is blank.
                speed = speed * 2;
                if (speed > 8) {
                    speed = 1;
                }
                drawOutlineView.setSpeed(speed);
                if (speed == 1) {
                    draw_quick_text.setText("    ");
                } else {
                    draw_quick_text.setText("x" + speed);
                }
                break;
            case R.id.draw_setting:
                new SettingDialog(this, this, drawType, drawSubType).show();
                break;
            case R.id.draw_selectpic:
                // Camera and gallery buttons start a fresh picture, so secondBmp is cleared and
                // draw empties the list.
                secondBmp = false;
                checkStorageAndSelectPic();
                break;
            case R.id.draw_camera:
                secondBmp = false;
                checkCameraAndCapture();
                break;
            case R.id.draw_save:
                String draftName = UiUtil.createDraftName(this);
                // Each state code from saveDraft shows the toast of the same meaning, and any
                // other code shows none.
                int state = UiUtil.saveDraft(drawOutlineView.getImgZoneBmp(), draftName);
                if (state == 3) {
                    UiUtil.showToast(this, R.string.save_success_str);
                } else if (state == 0) {
                    UiUtil.showToast(this, R.string.save_failed_str);
                } else if (state == 1) {
                    UiUtil.showToast(this, R.string.no_sdcard_permission);
                } else if (state == 2) {
                    UiUtil.showToast(this, R.string.no_space);
                }
                // This runs for every state; insertImage throws FileNotFoundException when the
                // file is absent, which is only printed, and the scan broadcast makes the draft
                // appear in the gallery.
                try {
                    String path = UiUtil.getSdPath(this) + "/aisketch/draft/";
                    MediaStore.Images.Media.insertImage(this.getContentResolver(), path + draftName, draftName, null);
                    Uri uri = Uri.fromFile(new File(path, draftName));//图片的destUri
                    this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.draw_share:
                shareImage();
                break;
            case R.id.draw_edit:
                // The drawn area is written to a temporary file whose name comes from the current
                // time, and the path goes to HandDrawActivity under "img_path".
                String savePath = UiUtil.saveTemp(drawOutlineView.getImgZoneBmp(), UiUtil.formatDate(System.currentTimeMillis()), true);
                Intent intent = new Intent(this, HandDrawActivity.class);
                intent.putExtra("img_path", savePath);
                startActivity(intent);
                break;
            case R.id.outline:
                showDismissBottom();
                break;
            default:
                break;
        }
    }

    private void shareImage() {
        share(null);
    }

    public void share(View view) {
        // Writes the drawn area as a full-quality PNG into the temp folder, creating the folder
        // first, and then shares that file.
        String path = UiUtil.getSdPath(this) + "/aisketch/temp/";
        String name = UiUtil.createDraftName(this);
        FileUtil.mkDirs(path);
        UiUtil.saveBitmap(this, drawOutlineView.getImgZoneBmp(), path, name, Bitmap.CompressFormat.PNG, 100, true);
        systemShare(path + name);
    }

    private void systemShare(String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, "AI线稿生成器一键生成线稿、素描等多种形式的绘画。");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivityForResult(Intent.createChooser(shareIntent, "分享到"), SHARE_REQUEST_CODE);

    }

    /**
     * Built without a Looper during construction, so it runs on the main thread; it carries the UI
     * steps of the loading pipeline.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The file is decoded twice: once as a 150 by 200 thumbnail for the grid, and
                    // once at the view's current size as the input of the filter.
                    String path = msg.obj.toString();
                    refreshListData(BitmapLoadUtil.zoomBitmap(BitmapLoadUtil.get().getBitmap(path), 150, 200));
                    Bitmap bitmap = BitmapLoadUtil.zoomBitmap(BitmapLoadUtil.get().getBitmap(path), drawOutlineView.getWidth(), drawOutlineView.getHeight());
                    syncCreateBitmap(path, bitmap);
                    break;
                // Asks UiUtil to update the finished video at videoPath; stopScreenRecord posts
                // this after stopping the service.
                case UPDATE_VIDEO:
                    UiUtil.updateVideo(AutoDrawActivity.this, videoPath);
                    break;
                // Sent by the worker thread when sobelBmp is ready: the drawing starts, the pause
                // icon shows, the bars hide, recording starts if auto-record is on, and the
                // progress dialog closes.
                case 1:
                    draw();
                    setPlayButton(true);
                    dismissBottom();
                    if (UiUtil.autoRecord) {
                        startScreenRecord();
                    }
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    private void share() {
        // Without a recorded video the image share popup opens directly; otherwise a list lets the
        // user choose between the image and the video.
        if (UiUtil.isStringNull(videoPath)) {
            sharePop(null);
        } else {
            showShareListDialog();
        }
    }

    private void startScreenRecord() {
        // Asks the system for screen capture consent; the answer comes back in onActivityResult
        // under RECORD_REQ_KEY, where the recording service is started.
        if (isRecord == false) {
            Intent captureIntent = ((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
            startActivityForResult(captureIntent, RECORD_REQ_KEY);
        }
    }

    private static final int RECORD_REQ_KEY = 1000;

    /**
     * When shareVideo is true, the share popup opens for the finished video after recording stops.
     */
    private void stopScreenRecord(boolean shareVideo) {
        // Only acts while a recording runs: it stops the service, shows a toast, changes the icon
        // and posts UPDATE_VIDEO to the handler.
        if (isRecord) {
            stopRecord();
            Toast.makeText(this, R.string.save_success_str_video, Toast.LENGTH_SHORT).show();
            draw_video.setImageResource(R.drawable.draw_stop_video);
            mHandler.sendEmptyMessage(UPDATE_VIDEO);
            if (shareVideo) {
                sharePop(videoPath);
            }
        }
    }

    private void stopRecord() {
        stopService(new Intent(AutoDrawActivity.this, ScreenRecordService.class));
        isRecord = false;
    }

    private void clickToPlay() {
        // The play button shows the pause icon exactly when playPause returns false.
        setPlayButton(!drawOutlineView.playPause());
    }

    private void setPlayButton(boolean playing) {
        if (playing) {
            draw_play.setImageResource(R.drawable.img_pause);
        } else {
            draw_play.setImageResource(R.drawable.img_play);
        }
    }

    @Override
    public void back(View view) {
        finish();
    }

    private void showShareListDialog() {
        shareListDialog = new ListDialog(this);
        // The first row holds colours for each item and the second row holds the labels; positions
        // 0 and 1 pick the image or the video in OperateItemListener type 1.
        int[][] strs = {{R.color.transparent, R.color.transparent}, {R.string.share_img, R.string.share_video}};
        shareListDialog.setOperate(strs, new OperateItemListener(1));
    }

    private void showGuideDialog(boolean canRemove) {
        mListDialog = new ListDialog(this);
        mListDialog.setListTitle(R.string.load_image_toast);
        // Mode 1 and modes 10 and 15 add a red second title to the picker.
        if (drawType == 1) {
            mListDialog.setSecondTitle(R.string.mode_select_man, Color.RED);
        } else if (drawType == 10 || drawType == 15) {
            mListDialog.setSecondTitle(R.string.mode_select_thing, Color.RED);
        }
        int[][] strs = {{R.color.transparent, R.color.transparent}, {R.string.note_camera_str, R.string.library_select}};
        // A third "refresh" item, which reloads imgPath, is shown only when removal is allowed and
        // a picture has already been loaded.
        if (canRemove && !UiUtil.isStringNull(imgPath)) {
            strs = new int[][]{{R.color.transparent, R.color.transparent, R.color.transparent}, {R.string.note_camera_str, R.string.library_select, R.string.refresh_str}};
        }
        mListDialog.setOperate(strs, new OperateItemListener(0, canRemove));
    }

    @Override
    public void drawFinish() {
        // Posted to mHandler so the bar, button and dialog changes run on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (UiUtil.autoRecord) {
                    stopScreenRecord(true);
                }
                setPlayButton(false);
                showBottoom();
                showMutiImgDialog(drawType);
                if (drawType == 14) {
                    // The popup for mode 14 is shown only while the stored flag
                    // "have_show_more_pop" is false.
                    int shownBefore = Myapp.mSettings.getBoolean("have_show_more_pop", false) ? 1 : 0;
                    if (shownBefore == 0) {
                        MoreFuncPopWindow morePopWindow = new MoreFuncPopWindow(AutoDrawActivity.this);
                        morePopWindow.show(draw_save);
                    }
                }
            }
        });
    }

    @Override
    public void setData(int size) {

    }

    private void showMutiImgDialog(int drawType) {

        try {
            // Only the layering modes 4, 5 and 7 offer to add another picture, and each mode keeps
            // its own "haveShowMuti" flag.
            if (drawType == 4 || drawType == 5 || drawType == 7) {
                String key = "haveShowMuti" + drawType;
                boolean result = Myapp.mSettings.getBoolean(key, false);
                if (!result) {
                    int messageId = R.string.muti_add_str;
                    if (drawType == 7) {
                        messageId = R.string.muti_add_str1;
                    }
                    TwoButtonDialog dialog = new TwoButtonDialog(this);
                    dialog.setShowAd(false);
                    // The confirm button marks the next picture as an addition and opens the
                    // picker.
                    dialog.commonOperate(2, messageId, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            secondBmp = true;
                            showGuideDialog(false);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // The flag is stored as soon as the dialog is shown, so the prompt appears at
                    // most once per mode even if it is dismissed.
                    Myapp.mSettings.edit().putBoolean(key, true).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showSelectDialog() {
        // Opens the picker with the refresh item allowed.
        showGuideDialog(true);
    }

    @Override
    public void settingConfirm(boolean isLogo) {
        // When the setting needs a rebuild and a picture is known, the whole pipeline runs again
        // on imgPath as a fresh picture; otherwise the view is asked to replay, and a return of 1
        // shows the pause icon.
        if (!UiUtil.isStringNull(imgPath) && isLogo) {
            secondBmp = false;
            sendMessage(imgPath);
        } else {
            if (drawOutlineView != null && drawOutlineView.toStartPlay() == 1) {
                setPlayButton(true);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Holding down the exchange button shows the original photo and releasing it hides the
        // photo; returning true keeps ACTION_UP coming to this listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                original_img.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                original_img.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        return true;
    }

    private void checkStorageAndSelectPic() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1 lets onRequestPermissionsResult resume startSelectPic after a grant;
            // below API 23 permissions are held from install, so the picker opens directly.
            boolean hasPermission = PermissionUtil.initPermission(AutoDrawActivity.this, R.string.permission_str5, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
            if (hasPermission) {
                startSelectPic();
            }
        } else {
            startSelectPic();
        }
    }

    private void startSelectPic() {
        //启动相册
        String name = "images/default.jpg";
        File file = new File(getFilesDir(), name);
        // The FileProvider URI of files/images/default.jpg is set as the intent data, and the
        // chosen picture comes back through data.getData() in onActivityResult.
        Uri uri = FileProvider.getUriForFile(AutoDrawActivity.this,"com.velvolix.aisketch.fileprovider", file);
        Intent intent = new Intent();
        intent.setDataAndType(uri, "image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra("crop", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_SELECT_PIC);
    }

    private void checkCameraAndCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 0 lets onRequestPermissionsResult resume startCapture after a grant.
            boolean hasPermission = PermissionUtil.initPermission(AutoDrawActivity.this, R.string.permission_str4, Manifest.permission.CAMERA, 0);
            if (hasPermission) {
                startCapture();
            }
        } else {
            startCapture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 resumes the camera flow, code 1 the gallery flow and code 2 the screen recording.
        // A denial of the camera or storage only shows a toast.
        if (requestCode == 0) {
            if (UiUtil.hasAllPermissionsGranted(grantResults)) {
                startCapture();
            } else {
                Toast.makeText(AutoDrawActivity.this, R.string.create_camera_failed1, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1) {
            if (UiUtil.hasAllPermissionsGranted(grantResults)) {
                startSelectPic();
            } else {
                Toast.makeText(AutoDrawActivity.this, R.string.sdcard_per_str, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == RECORD_AUDIO_REQUEST_CODE && UiUtil.hasAllPermissionsGranted(grantResults)) {
            startScreenRecord();
        }
    }


    /**
     * type 0 drives the photo source dialog (camera, gallery, refresh), and any other type drives
     * the share choice list.
     */
    class OperateItemListener implements AdapterView.OnItemClickListener {
        int type = 0;
        boolean canRemove = false;

        OperateItemListener(int type) {
            this.type = type;
        }

        OperateItemListener(int type, boolean canRemove) {
            this.type = type;
            this.canRemove = canRemove;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismisses the dialog that this listener belongs to before acting on the chosen
            // position.
            if (type == 0) {
                mListDialog.dismiss();
                switch (position) {
                    case 0:
                        //初始化打开相机权限
                        checkCameraAndCapture();
                        break;
                    case 1:
                        checkStorageAndSelectPic();
                        break;
                    case 2:
                        secondBmp = false;
                        sendMessage(imgPath);
                        break;
                }
            } else {
                shareListDialog.dismiss();
                switch (position) {
                    case 0:
                        sharePop(null);
                        break;
                    case 1:
                        sharePop(videoPath);
                        break;
                }
            }
        }
    }

    private void sharePop(String videoPath) {
        // A null or empty path means the image mode: the drawn area is saved to a temp file, and
        // both the bitmap and its path go to the popup.
        boolean isImg = UiUtil.isStringNull(videoPath);
        SharePopWindow sharePopWindow = new SharePopWindow(this, isImg);
        sharePopWindow.setActivityPath(getClass().toString());
        if (UiUtil.isStringNull(videoPath)) {
            String name = UiUtil.createDraftName(this);
            sharePopWindow.setImgPath(drawOutlineView.getImgZoneBmp(), UiUtil.saveTemp(drawOutlineView.getImgZoneBmp(), name, true));
        } else {
            sharePopWindow.setVideoPath(videoPath);
        }

        sharePopWindow.show(drawOutlineView);
    }


    /**
     * 启动相机拍照
     */
    public void startCapture() {
        // The camera permission is checked again because startCapture is also called directly
        // after a permission result.
        if (!UiUtil.havePermission(this, Manifest.permission.CAMERA)) {
            Toast.makeText(this, R.string.no_camera_str, Toast.LENGTH_SHORT).show();
            return;
        }
        //启动相机  用户所点图片存放的位置
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { // 从Android N开始会使用新的Content Uri
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            tempFile = new File(getPhotoFilePath());
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(getImageByCamera, PHOTO_REQUEST_TAKEPHOTO);
        } else {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            File path = new File(getFilesDir(), "images");
            path.mkdirs();
            tempFile = new File(path, "default.jpg");
            Uri fileUri = FileProvider.getUriForFile(AutoDrawActivity.this, "com.velvolix.aisketch.fileprovider",
                    tempFile);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // The grant flags let the camera app write to and read from the content URI.
            getImageByCamera.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(getImageByCamera, PHOTO_REQUEST_TAKEPHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result that is not RESULT_OK is ignored, including a cancelled camera, picker or
        // capture consent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    // tempFile was set by startCapture before the camera was launched; its path
                    // becomes imgPath.
                    if (tempFile != null) {
                        imgPath = tempFile.getAbsolutePath();
                        sendMessage(imgPath);
                    }
                    break;
                case PHOTO_SELECT_PIC:
                    if (data != null) {
                        Uri uri = data.getData();
                        // The returned content URI is turned into a file path, because the
                        // pipeline decodes files by path; an empty path shows a toast instead.
                        imgPath = UriPathConvert.getPath(this, uri);
                        if (!UiUtil.isStringNull(imgPath)) {
                            sendMessage(imgPath);
                        } else {
                            UiUtil.showToast(this, R.string.get_path_failed);
                        }
                    }
                    break;
                case RECORD_REQ_KEY:
                    if (resultCode != RESULT_OK) {
                        Toast.makeText(this, "录屏失败", Toast.LENGTH_SHORT).show();
                        isRecord = false;
                    } else {
                        isRecord = true;
                        // The service gets the consent result, the screen size and density, and
                        // the output path, which is also kept in videoPath for sharing and the
                        // media update.
                        Intent service = new Intent(AutoDrawActivity.this, ScreenRecordService.class);
                        service.putExtra("resultCode", resultCode);
                        service.putExtra("resultData", data);
                        service.putExtra("mScreenWidth", Myapp.getmSWidth());
                        service.putExtra("mScreenHeight", Myapp.getmSHeight());
                        service.putExtra("mScreenDensity", Myapp.getmDensity());
                        videoPath = getFilePath();
                        service.putExtra("filePath", videoPath);
                        startService(service);
                        draw_video.setImageResource(R.drawable.draw_videoing);
                    }
                    break;
            }
        }
    }


    private String getFilePath() {
        // The file name is built from the current time, one video per second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String path = UiUtil.getSdPath(this);
        // The video folder is created before the path is returned, so the service can write there.
        FileUtil.mkDirs(path, "/aisketch/video/");
        path = path + "/aisketch/video/" + formatter.format(new Date()) + ".mp4";
        return path;
    }

    private void sendMessage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only gives the size without allocating pixels; the preview is then made
        // as wide as the screen with the same aspect, e.g. a 1080-wide screen and a 3000 by 4000
        // photo give a height of 1080 × 4000 / 3000 = 1440.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        original_img.getLayoutParams().width = Myapp.getmSWidth();
        original_img.getLayoutParams().height = (Myapp.getmSWidth() * h) / w;
        original_img.setImageBitmap(BitmapFactory.decodeFile(filePath));
        progressDialog.show();
        Message msg = Message.obtain();
        msg.obj = filePath;
        msg.what = 0;
        // The progress dialog stays up until message 1; message 0 reaches mHandler after 500 ms
        // with the path.
        mHandler.sendMessageDelayed(msg, 500L);
    }

    /**
     * Keeps the strip in step with the style's list: an added picture takes the next place, or the
     * last one once the list is full, as BaseDrawMutiStyle.addToList does; any other starts over.
     */
    private void refreshListData(Bitmap obj) {
        if (secondBmp) {
            // Mode 7 uses the point style limit, mode 4 the horizontal line limit, and every other
            // mode the vertical line limit.
            int max = drawType == 7 ? DrawPointSpaceStyle.MAX_IMG_NUM : drawType == 4 ? DrawHorizalLineStyle.MAX_IMG_NUM : DrawVerticalLineStyle.MAX_IMG_NUM;
            imgGridAdapter.refreshLastData(max, obj);
        } else {
            imgGridAdapter.refreshList(obj);
        }
        imgGridAdapter.notifyDataSetChanged();
    }

    /**
     * Retry loop for draw: while the view is not ready, draw posts message 0 here every 200 ms
     * until it is.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                draw();
            }
        }
    };

    private void draw() {
        // startDraw runs only once the view reports it is ready.
        if (drawOutlineView.isReady) {
            // An added picture is drawn over the others at its place in the list; any other new
            // picture empties the list and starts the work over at index 0.
            int index = 0;
            if (secondBmp) {
                index = imgGridAdapter.getListSize() - 1;
                secondBmp = false;
            } else if (drawOutlineView.getCurrStyle() instanceof BaseDrawMutiStyle) {
                ((BaseDrawMutiStyle) drawOutlineView.getCurrStyle()).clearList();
            }
            // The view gets both a per-pixel colour array and the bitmap itself.
            drawOutlineView.startDraw(index, getArrayWithColor(sobelBmp),sobelBmp);
        } else {
            handler.sendEmptyMessageDelayed(0, 200);
        }
    }

    private boolean[][] getArray(Bitmap bitmap) {
        // The array is indexed [x][y], and an entry is true for every pixel that is not opaque
        // white (-1 is 0xFFFFFFFF).
        boolean[][] data = new boolean[bitmap.getWidth()][bitmap.getHeight()];
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                int pixel = bitmap.getPixel(i, j);
                if (pixel != -1) {
                    data[i][j] = true;
                } else {
                    data[i][j] = false;
                }
            }
        }
        return data;
    }

    private int[][] getArrayWithColor(Bitmap bitmap) {
        // Opaque white becomes -2 and every other pixel keeps its ARGB value, e.g. opaque black
        // stays -16777216; each pixel is read with getPixel, so a 1080 by 1440 bitmap takes
        // 1,555,200 calls on the main thread.
        int[][] data = new int[bitmap.getWidth()][bitmap.getHeight()];
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                int pixel = bitmap.getPixel(i, j);
                if (pixel != -1) {
                    data[i][j] = pixel;
                } else {
                    data[i][j] = -2;
                }
            }
        }
        return data;
    }

    private void syncCreateBitmap(final String filePath, final Bitmap bitmap) {
        // The filter work runs off the main thread; message 1 is sent only after getDrawBitmap
        // returns, so draw sees the new sobelBmp.
        new Thread() {
            @Override
            public void run() {
                super.run();
                getDrawBitmap(filePath, bitmap);
                mHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    private void getDrawBitmap(String imgPath, Bitmap bitmap) {
        // The previous result goes to clearBmp before the new one replaces it.
        UiUtil.clearBmp(sobelBmp);
        Bitmap copyBmp = null;
        switch (drawType) {
            // Modes 0, 2 and 3 run Sobel with the mode as a parameter; in colourful mode the edges
            // are mixed with an ARGB_8888 copy of the input.
            case 0:
            case 2:
            case 3:
                if (SetInfo.get().isColorful()) {
                    copyBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    sobelBmp = SobelUtils.Sobel(bitmap, drawType);
                    sobelBmp = BitmapLoadUtil.mixTwoBitmapForAscii(copyBmp, sobelBmp);
                } else {
                    sobelBmp = SobelUtils.Sobel(bitmap, drawType);
                }
                break;
            case 1:
                if (SetInfo.get().isColorful()) {
                    copyBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    // Mode 1 builds the ASCII picture from the file path rather than from the
                    // scaled bitmap.
                    sobelBmp = BitmapToAscii.createAsciiPic(imgPath, this);
                    sobelBmp = BitmapLoadUtil.mixTwoBitmapForAscii(copyBmp, sobelBmp);
                } else {
                    sobelBmp = BitmapToAscii.createAsciiPic(imgPath, this);
                }

                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 12:
                // The layering modes use the scaled bitmap as it is, or a grayscale version when
                // colour is off.
                if (SetInfo.get().isColorful()) {
                    sobelBmp = bitmap;
                } else {
                    sobelBmp = CommenUtils.toGrayscale(bitmap);
                }
                break;
            case 10:
                // Oil paint mode passes the scaled input to clearBmp once the filtered copy
                // exists.
                sobelBmp = new OilPaintFilter().oilFilter(bitmap);
                UiUtil.clearBmp(bitmap);
                break;
            case 13:
                sobelBmp = ImageFilters.getInstance().reliefImage(bitmap);
                break;
            case 14:
                try {
                    // An IOException from LowPoly is only printed, and sobelBmp is left unchanged.
                    sobelBmp = LowPoly.generate(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 15:
                sobelBmp = UnitBitmapCompose.drawBitmapByUnity(bitmap);
                UiUtil.clearBmp(bitmap);
                break;
            case 9:
                // Mode 9 picks one of the filters in drawSubType; the GPU cases set an input image
                // and a filter, tune the filter to SetInfo's GPU size, and read back the filtered
                // bitmap, keeping the filter and its adjuster in fields.
                switch (drawSubType) {
                    case 1:
                        sobelBmp = ImageFilters.cartoonifyImage(bitmap);
                        break;
                    case 2:
                        //边缘检测
                        mCurrentImageFilter = GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION);
                        // Sub type 2 smooths the input with the edge-preserving filter before the
                        // Sobel pass, while sub type 3 uses a Gaussian blur.
                        gpuImage.setImage(ImageFilters.getEdgePreserving(bitmap, true, 7, 7));
                        gpuImage.setFilter(mCurrentImageFilter);
                        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mCurrentImageFilter);
                        mFilterAdjuster.adjust(SetInfo.get().getGpuSize());
                        sobelBmp = gpuImage.getBitmapWithFilterApplied();
                        break;
                    case 3:
                        mCurrentImageFilter = GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION);
                        gpuImage.setImage(ImageFilters.gaussianBlur(bitmap, 5, 5));
                        gpuImage.setFilter(mCurrentImageFilter);
                        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mCurrentImageFilter);
                        mFilterAdjuster.adjust(SetInfo.get().getGpuSize());
                        sobelBmp = gpuImage.getBitmapWithFilterApplied();
                        break;
                    case 4:
                        sobelBmp = BitmapToSketch.convertToSketch(bitmap);
                        break;
                    case 5:
                        //素描
                        mCurrentImageFilter = GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.SKETCH);
                        gpuImage.setImage(bitmap);
                        gpuImage.setFilter(mCurrentImageFilter);
                        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mCurrentImageFilter);
                        mFilterAdjuster.adjust(SetInfo.get().getGpuSize());
                        sobelBmp = gpuImage.getBitmapWithFilterApplied();
                        break;
                    case 6:
                        // Sub type 6 blackens the input and then mixes it over a texture decoded
                        // from resources.
                        sobelBmp = BlackSubUtil.toBlack(0, bitmap, 2);
                        sobelBmp = BitmapLoadUtil.mixTwoBitmapForAscii1(BitmapFactory.decodeResource(getResources(), R.drawable.filter_000029), sobelBmp);
                        break;
                    case 7:
                        sobelBmp = ImageFilters.getSketch(bitmap, false, false);
                        break;
                    case 8:
                        sobelBmp = ImageFilters.getSketch(bitmap, true, false);
                        break;
                    case 9:
                        sobelBmp = BlackSubUtil.toBlack(R.drawable.filter_000019, ImageFilters.getEdgePreserving(CommenUtils.toGrayscale(bitmap), true, 4, 7), 0);
                        break;
                    case 10:
                        sobelBmp = ImageFilters.getInkDraw(bitmap);
                        break;
                    case 11:
                        sobelBmp = BlackSubUtil.toBlack(R.drawable.filter_00007, bitmap, 1);
                        break;
                    case 12:
                        // Sub types 12 to 16 share one pattern: smooth or oil-paint the input,
                        // colour it from a grayscale version of a texture resource, then raise the
                        // brightness.
                        sobelBmp = ImageFilters.getEdgePreserving(bitmap, true, 7, 7);
                        sobelBmp = BitmapLoadUtil.addColorToGrayscale(sobelBmp, BitmapLoadUtil.toGray(BitmapFactory.decodeResource(getResources(), R.drawable.filter_000017)));
                        sobelBmp = BitmapLoadUtil.adjustBrightness(sobelBmp, 30);
                        break;
                    case 13:
                        sobelBmp = ImageFilters.getEdgePreserving(bitmap, true, 4, 7);
                        sobelBmp = BitmapLoadUtil.addColorToGrayscale(sobelBmp, BitmapLoadUtil.toGray(BitmapFactory.decodeResource(getResources(), R.drawable.filter_000027)));
                        sobelBmp = BitmapLoadUtil.adjustBrightness(sobelBmp, 40);
                        break;
                    case 14:
                        sobelBmp = ImageFilters.getEdgePreserving(bitmap, true, 7, 7);
                        sobelBmp = BitmapLoadUtil.addColorToGrayscale(sobelBmp, BitmapLoadUtil.toGray(BitmapFactory.decodeResource(getResources(), R.drawable.filter_00007)));
                        sobelBmp = BitmapLoadUtil.adjustBrightness(sobelBmp, 40);
                        break;
                    case 15:
                        sobelBmp = ImageFilters.getEdgePreserving(bitmap, true, 4, 7);
                        sobelBmp = BitmapLoadUtil.addColorToGrayscale1(sobelBmp, BitmapLoadUtil.toGray(BitmapFactory.decodeResource(getResources(), R.drawable.filter_000028)));
                        sobelBmp = BitmapLoadUtil.adjustBrightness(sobelBmp, 40);
                        break;
                    case 16:
                        Bitmap tem1 = new OilPaintFilter().oilFilter(bitmap);
                        sobelBmp = BitmapLoadUtil.addColorToGrayscale(tem1, BitmapLoadUtil.toGray(BitmapFactory.decodeResource(getResources(), R.drawable.filter_000015)));
                        sobelBmp = BitmapLoadUtil.adjustBrightness(sobelBmp, 40);
                        break;
                    case 17:
                        sobelBmp = BlackSubUtil.toBlack(R.drawable.filter_000031, bitmap, 1);
                        break;
                    case 18:
                        //边缘检测后与高饱和度的原图混合
                        mCurrentImageFilter = GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION);
                        gpuImage.setImage(ImageFilters.gaussianBlur(bitmap, 5, 5));
                        gpuImage.setFilter(mCurrentImageFilter);
                        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mCurrentImageFilter);
                        mFilterAdjuster.adjust(SetInfo.get().getGpuSize());
                        sobelBmp = gpuImage.getBitmapWithFilterApplied();
                        // Sub type 18 mixes the blurred Sobel edges with a saturated,
                        // edge-preserved copy of the input.
                        Bitmap tem2 = ImageFilters.saturate(bitmap, 2.5);
                        tem2 = ImageFilters.getEdgePreserving(tem2, true, 7, 5);
                        sobelBmp = BitmapLoadUtil.mixTwoBitmap(tem2, sobelBmp);
                        break;
                    case 19:
                        sobelBmp = ImageFilters.getCartoon(bitmap, 2);
                        break;
                    case 20:
                        sobelBmp = ImageFilters.cartoonifyImage(bitmap);
                        break;
                    case 21:
                        try {
                            sobelBmp = LowPoly.generate(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
        }
    }

    private String getPhotoFilePath() {
        String filePath = "";
        Date current_date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, followed by the date and time to the second, so photos
        // taken within the same second share a name.
        SimpleDateFormat df = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

        // The folder is created if it does not exist before the file name is appended.
        filePath = getSdPath(this) + "/drawcard/";
        File file = new File(filePath);
        if (!file.exists())
            file.mkdirs();
        filePath = new StringBuffer(filePath).append(df.format(current_date)).append(".jpg").toString();
        return filePath;
    }

    private String getSdPath(Context context) {
        File sdDir = null;
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        // The cache directory is used only when external storage is not mounted and is removable;
        // in every other case the external storage root is returned.
        if (!sdCardExist && isExternalStorageRemovable()) {
            sdDir = context.getCacheDir();
        } else {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir.getAbsolutePath();
    }

    private boolean isExternalStorageRemovable() {
        // Before API 9 the storage is reported as removable, so an unmounted card there leads
        // getSdPath to the cache directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }
}
