/*
 * Doodle screen that wraps a DrawView around a background bitmap taken from the launching Intent
 * and routes toolbar and pop-up input into it. Pop-up windows call back through the implemented
 * callback interfaces, and most callbacks branch on paintView.drawMode to reach either the text
 * plugin or the image plugin. Camera and gallery results come back through onActivityResult and
 * are placed as a movable image, which the text_opt bar then confirms or cancels. The isEdit flag
 * is set by any touch and decides whether clearing and leaving prompt first. Saving renders the
 * view's bitmap to a PNG in the draft folder and registers it with MediaStore.
 */
package com.velvolix.aisketch.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.velvolix.aisketch.BaseActivity;
import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.bean.RecordPaintInstance;
import com.velvolix.aisketch.bitmaputils.BitmapLoadUtil;
import com.velvolix.aisketch.dialog.ColorPopWindow;
import com.velvolix.aisketch.dialog.ListDialog;
import com.velvolix.aisketch.dialog.PaintInfoPopWindow;
import com.velvolix.aisketch.dialog.ProgressPopWindow;
import com.velvolix.aisketch.dialog.SelectPaintPopWindow;
import com.velvolix.aisketch.dialog.SharePopWindow;
import com.velvolix.aisketch.dialog.TextPopWindow;
import com.velvolix.aisketch.dialog.TwoButtonDialog;
import com.velvolix.aisketch.myinterface.PaintInterface;
import com.velvolix.aisketch.util.FileUtil;
import com.velvolix.aisketch.util.PermissionUtil;
import com.velvolix.aisketch.util.UiUtil;
import com.velvolix.aisketch.util.UriPathConvert;
import com.velvolix.aisketch.view.DrawView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * graffiti activity page
 */
public class HandDrawActivity extends BaseActivity implements
        View.OnClickListener, TextPopWindow.DrawTextCallback, ColorPopWindow.SelectColorCallback,
        PaintInterface, SelectPaintPopWindow.PaintStyleCallback, PaintInfoPopWindow.PaintInfoCallback {

    /**
     * Intent extra keys: a file path, an existing draft's file name and a drawable resource id for
     * the background.
     */
    public static final String IMG_PATH = "img_path";
    public static final String DRAFT_NAME = "draft_name";
    public static final String IMG_KEY = "img_key";
    private RelativeLayout drawcard_relative;
    private DrawView paintView;
    private String rootPath;//file path
    private ImageView guide;
    private ImageView guide_bg;

    /**
     * Unmodified background; DrawView only ever gets mutable copies, so clearNote can restore it
     * any number of times.
     */
    private Bitmap background;// background
    private String backPath;
    private int backgroundId;
    private String draftName = "";
    /**
     * Output file of the last camera capture; onActivityResult reads it because the camera result
     * carries no path.
     */
    private File tempFile;
    private String draftFolder;
    /**
     * True once the canvas has been touched since it was created or cleared; gates the clear and
     * save-draft prompts.
     */
    private boolean isEdit = false;

    private View text_opt;
    private SeekBar textZoneWidth;
    private ImageView textOk;
    private ImageView textClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawcard_layout);
        // initData must run before initDrawView, which copies the background it picks, and
        // initView must run first too because initDrawView adds the canvas to drawcard_relative.
        RecordPaintInstance.getInstance().initParam();
        initData();
        initView();
        initDrawView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiUtil.clearBmp(background);
        // Removes the undo/redo image files left in the redoimg folder so they do not outlive this
        // screen.
        FileUtil.deleteFileInFolder(new File(rootPath + "/aisketch/redoimg/"));
        if (paintView != null) {
            paintView.clear();
        }
    }

    /**
     * initialize views and their listeners
     */
    public void initView() {
        drawcard_relative = findViewById(R.id.drawcard_relative);
        guide = findViewById(R.id.guide);
        guide_bg = findViewById(R.id.guide_bg);
        text_opt = findViewById(R.id.text_opt);
        textClose = findViewById(R.id.text_close);
        textOk = findViewById(R.id.text_ok);
        textClose.setOnClickListener(this);
        textOk.setOnClickListener(this);
        textZoneWidth = findViewById(R.id.text_seek);
        // Text box width range is twice the screen height; each slider move resizes the text
        // layout live.
        textZoneWidth.setMax(Myapp.getmSHeight() * 2);
        textZoneWidth.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        if (paintView != null) {
                            paintView.textPlugin.setLayoutWidth(progress);
                        }
                    }
                });
    }

    /**
     * initialize data
     */
    public void initData() {
        // Get background info of gallery or draft box
        backPath = getIntent().getStringExtra(IMG_PATH);
        draftName = getIntent().getStringExtra(DRAFT_NAME);
        // A value of 0 means no resource was passed, which is why it is skipped.
        backgroundId = getIntent().getIntExtra(IMG_KEY, 0);
        if (backgroundId != 0) {
            background = BitmapFactory.decodeResource(this.getResources(), backgroundId);
        }
        // A path takes priority over the resource id; if both are absent or fail to decode, a
        // white bitmap of screen size is used, so background is set on every path through here.
        if (!UiUtil.isStringNull(backPath)) {
            background = BitmapLoadUtil.get()
                    .getBitmap(backPath);
        }
        if (!UiUtil.isBitmapNotNull(background)) {
            background = UiUtil.createWhiteBitmap(
                    Myapp.getmSWidth(), Myapp.getmSHeight());
        }
        rootPath = UiUtil.getSdPath(this);
        draftFolder = rootPath + "/aisketch/draft/";
        DrawView.isLeafMode = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; the request code tells gallery picks (14) apart from
        // captures (11).
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_SELECT_PIC:
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        try {
                            // The gallery returns a content Uri, so it is turned into a file path
                            // for BitmapLoadUtil; any failure is only logged and the canvas is
                            // left unchanged.
                            String realPath = UriPathConvert.getPath(this,
                                    selectedImage);
                            if (!UiUtil.isStringNull(realPath)) {
                                setImgToCanvas(realPath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case PHOTO_REQUEST_TAKEPHOTO:
                    // tempFile is set only by startCapture; if it is null nothing is placed.
                    if (tempFile != null) {
                        setImgToCanvas(tempFile.getAbsolutePath());
                    }
                    break;
            }
        }
    }

    private void setImgToCanvas(String pathName) {
        Bitmap bmp = BitmapLoadUtil.get()
                .getBitmap(pathName);
        if (UiUtil.isBitmapNotNull(bmp)) {
            paintView.setImgToCanvas(bmp);
            // Shows the confirm/cancel bar for the placed image but hides the width slider, which
            // only applies to text.
            text_opt.setVisibility(View.VISIBLE);
            textZoneWidth.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the file's path and builds a content
     * Uri from its _ID; with no such row it inserts one if the file exists, otherwise returns
     * null.
     */
    public Uri getImageContentUri(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                    MediaStore.Images.Media._ID
                },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {
                    filePath
                }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor
                    .getInt(cursor
                            .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            } else {
                return null;
            }
        }
    }

    private void initDrawView() {
        isEdit = false;
        drawcard_relative.removeAllViews();
        if (!UiUtil.isBitmapNotNull(background)) {
            UiUtil.showToast(this, R.string.create_failed);
        }
        // DrawView draws into a mutable ARGB_8888 copy, leaving the original background for
        // clearNote.
        paintView = new DrawView(this, background
                .copy(Bitmap.Config.ARGB_8888, true));
        paintView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets DrawView still receive the event; the listener only records
                // the edit and hides the guide.
                isEdit = true;
                guide.setVisibility(View.GONE);
                return false;
            }
        });
        paintView.setBackgroundColor(Color.TRANSPARENT);
        drawcard_relative.addView(paintView);
        // 150 out of 255 alpha on the view's background drawable.
        paintView.getBackground().setAlpha(150);
        paintView.requestFocus();
        paintView.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_close:
                textClose();
                break;
            case R.id.text_ok:
                textOk();
                break;
            default:
                break;
        }
    }

    /**
     * Turn off text status
     */
    @SuppressLint("NewApi")
    private void textClose() {
        text_opt.setVisibility(View.GONE);
        if (paintView != null) {
            paintView.textClose();
        }
    }
    /**
     * Confirm the text or image being placed
     */
    @SuppressLint("NewApi")
    private void textOk() {
        text_opt.setVisibility(View.GONE);
        // The same OK button confirms either pending text or a pending image, depending on the
        // current mode.
        if (paintView.drawMode == DrawView.MODE_TEXT) {
            paintView.textOk();
        } else if (paintView.drawMode == DrawView.MODE_ADD_IMG) {
            paintView.imageOk();
        }
    }

    public void paintMode(View view) {
        // The pop-up starts from the current pen sub-mode and reports choices back through
        // setPaintStyle.
        PaintInfoPopWindow paintInfoPopWindow = new PaintInfoPopWindow(this,this,paintView.childDrawMode);
        paintInfoPopWindow.show(findViewById(R.id.note_pen));
    }

    public void share(View view) {
        SharePopWindow sharePopWindow = new SharePopWindow(this, true);
        Bitmap bm = paintView.mDrawBitmap;
        // Shares a temporary file copy of the current drawing under a freshly generated draft
        // name.
        String tempPath = UiUtil.saveTemp(bm,
                UiUtil.createDraftName(this), false);
        sharePopWindow.setImgPath(bm, tempPath);
        sharePopWindow.show(drawcard_relative);
    }

    /**
     * Clear all content
     */
    public void startDelete(View view) {
        // With nothing drawn since creation or the last clear, only a toast is shown.
        if (isEdit) {
            showClearDialog();
         } else {
            UiUtil.showToast(this, R.string.no_content_to_delete);
         }
    }

    public void setWallpaper(View view) {
        final TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.commonOperate(2,
                R.string.setwallpaper_toast, 0, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        dialog.dismiss();
                        setWallpaper();
                    }
                });
        dialog.show();
    }


    @SuppressLint("SdCardPath")
    private void setWallpaper() {
        Bitmap bm = paintView.mDrawBitmap;
        if (UiUtil.isBitmapNotNull(bm) == false) {
            return;
        }
        // Draws the canvas onto a new transparent ARGB_8888 bitmap and hands that to
        // WallpaperManager; the copy is released after the call whether or not it failed, and the
        // toast appears only on success.
        Bitmap wallpaperBitmap = Bitmap.createBitmap(bm.getWidth(),
                bm.getHeight(), Bitmap.Config.ARGB_8888);
        wallpaperBitmap.eraseColor(Color.TRANSPARENT);
        Canvas tempCanvas = new Canvas(wallpaperBitmap);
        tempCanvas.drawBitmap(bm, 0, 0, null);
        WallpaperManager wpm = WallpaperManager.getInstance(this);
        try {
            wpm.setBitmap(wallpaperBitmap);
            Toast.makeText(this, "壁纸设置成功", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        UiUtil.clearBmp(wallpaperBitmap);
    }

    public void startPhoto(View view) {
            showGuideDialog();
    }

    /**
     * select dialog
     */
    ListDialog mDialog;

    private void showGuideDialog() {
        mDialog = new ListDialog(this);
        // Row 0 holds the item icons (both transparent) and row 1 the labels, so list position 0
        // is the camera and 1 the gallery, matching onItemClick.
        int[][] itemsValues = new int[][] {
                {
                        R.color.transparent, R.color.transparent
                }, {
                R.string.note_camera_str, R.string.library_select
        }
        };
        mDialog.setOperate(itemsValues, new OperateItemListener());
    }

    class OperateItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            switch (position) {
                case 0:
                    mDialog.dismiss();
                    checkCameraAndCapture();
                    break;
                case 1:
                    mDialog.dismiss();
                    selectPic();
                    break;
            }
        }
    }

    @Override
    public void selectColor(int colorId) {
        // Colour only goes to the image or text being placed; in other modes this callback changes
        // nothing here.
        if (paintView.drawMode == DrawView.MODE_ADD_IMG) {
            paintView.imgPlugin.setPaintParam(colorId);
        }
        if (paintView.drawMode == DrawView.MODE_TEXT) {
            paintView.textPlugin.setTextPaintColor(colorId);
        }
    }

    @Override
    public void setPaintSize(int size) {
        // Only returns the view to MODE_NORMAL; the size value is not read here.
        paintView.drawMode = DrawView.MODE_NORMAL;
    }

    @Override
    public void setPaintAlpha(int alpha) {
        // Same mode split as selectColor: alpha goes to the pending image or pending text only.
        if (paintView.drawMode == DrawView.MODE_ADD_IMG) {
            paintView.imgPlugin.setPaintAlpha(alpha);
        }
        if (paintView.drawMode == DrawView.MODE_TEXT) {
            paintView.textPlugin.setTextPaintAlpha(alpha);
        }

    }

    @Override
    public void setPaintStyle(int drawMode) {
        // Choosing a pen style leaves any text or image mode and stores the sub-mode that
        // paintMode later passes back to its pop-up.
        paintView.drawMode = DrawView.MODE_NORMAL;
        paintView.childDrawMode = drawMode;
    }

    @Override
    public void startPick() {
        if (paintView != null) {
            paintView.startPick();
        }
    }

    @Override
    public void setPaintType(int type) {
        if (paintView != null) {
            paintView.setPaintType(type);
        }
    }

    /**
     * Request codes matched in onActivityResult.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 11;
    private static final int PHOTO_SELECT_PIC = 14;

    private void startSelectPic() {
        Intent intent;
        intent = new Intent();
        File outputImage = new File(getFilesDir(), "images/default.jpg");
        // Asks for any image via ACTION_GET_CONTENT; the result Uri, not this FileProvider Uri, is
        // what onActivityResult reads.
        Uri imageUri = FileProvider.getUriForFile(this,
                "com.velvolix.aisketch.fileprovider", outputImage);
        intent.setDataAndType(imageUri, "image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra("crop", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_SELECT_PIC);
    }

    private void selectPic() {
        if (Build.VERSION.SDK_INT >= 23) {
            startSelectPic();
        } else {
            startSelectPic();
        }
    }

    private void checkCameraAndCapture() {
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 the camera needs a runtime permission; capture starts only if
            // PermissionUtil reports it is already granted.
            if (PermissionUtil
                    .initPermission(this, R.string.permission_str6,
                            Manifest.permission.CAMERA, 0)) {
                startCapture();
            }
        } else {
            startCapture();
        }
    }

    public void startCapture() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri imageUri;
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            tempFile = new File(getPhotoFilePath());
            imageUri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File outputImage = new File(this.getFilesDir(),
                    "images");
            outputImage.mkdirs();
            // The N+ path writes every capture to the same images/default.jpg, overwriting the
            // previous one.
            tempFile = new File(outputImage, "default.jpg");
            Uri imageUri = FileProvider.getUriForFile(this,
                    "com.velvolix.aisketch.fileprovider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Lets the camera app write to, and read, the FileProvider Uri.
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        }

    }

    private String getPhotoFilePath() {
        Date dateTaken = new Date(System.currentTimeMillis());
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        String filepath = rootPath + "/aisketch/camera/";
        File file = new File(filepath);
        // Creates rootPath/aisketch/camera on first use so the camera has a folder to write into.
        if (!file.exists()) {
            file.mkdirs();
        }
        return (new StringBuffer(filepath)).append(dateFormat.format(dateTaken))
                .append(".jpg").toString();
    }

    @Override
    public void onBackPressed() {
        back(null);
    }

    @Override
    public void back(View view){
        saveDraftDialog();
    }

    public void saveDraftDialog() {
        // Untouched drawings close without asking. Otherwise the first button leaves without
        // saving, and the second saves a draft and then leaves.
        if (isEdit) {
            final TwoButtonDialog dialog = new TwoButtonDialog(this);
            dialog.setShowAd(true);
            dialog.commonOperate(2,
                    R.string.save_to_draft, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 保存到草稿中
                            saveDraft(null);
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialog.show();
        } else {
            finish();
        }
    }

    public void showPrintDialog(View v) {
    }
    /**
     * Open eraser mode
     */
    public void eraser(View v) {
        // Gray is the eraser colour: DrawView clears what a gray stroke covers.
        RecordPaintInstance.getInstance().setColor(Color.GRAY);
        // Only the shared colour changes; the current draw mode is left as it is.
        UiUtil.showToast(this, R.string.eraser_mode);
    }

    public void showSizePop(View v) {
        ProgressPopWindow progressPopWindow = new ProgressPopWindow(this,0,this);
        progressPopWindow.show(findViewById(R.id.note_size));
    }

    public void showAlphaPop(View v) {
        // Same pop-up as showSizePop, built with 1 instead of 0 as its second argument and
        // anchored to the alpha button.
        ProgressPopWindow progressPopWindow = new ProgressPopWindow(this,1,this);
        progressPopWindow.show(findViewById(R.id.note_alpha));
    }

    public void showColorPop(View v) {
        ColorPopWindow colorPopWindow = new ColorPopWindow(this, this);
        colorPopWindow.show(findViewById(R.id.note_color));
    }

    public void showTextPop(View v) {
        tpw = new TextPopWindow(this, this);
        tpw.show(findViewById(R.id.note_text));
    }

    TextPopWindow tpw;

    @Override
    public void drawText(String textContent, Typeface textType) {
        // Empty text is ignored, so cancelling with no input draws nothing.
        if (!UiUtil.isStringNull(textContent)) {
            UiUtil.setGuide(this, "text_guide_key", R.drawable.guide_text,
                    guide, guide_bg);
            // Default text box width is two thirds of the screen width, e.g. 1080 px gives 720.
            // The slider is set to the same value so slider and layout start in step.
            int defaultLength = (2 * Myapp.getmSWidth()) / 3;
            text_opt.setVisibility(View.VISIBLE);
            textZoneWidth.setVisibility(View.VISIBLE);
            textZoneWidth.setProgress(defaultLength);
            if (paintView != null && paintView.textPlugin != null) {
                paintView.textPlugin.startDrawText(textContent,
                        defaultLength, textType);
            }
        }
    }

    @Override
    public void refreshTextType(Typeface textType) {
        if (paintView != null && paintView.textPlugin != null) {
            paintView.textPlugin.setTextType(textType);
        }

    }

    @Override
    public void refreshView() {
        if (paintView != null && paintView.textPlugin != null) {
            // Re-applies the text colour stored in RecordPaintInstance to the pending text.
            paintView.textPlugin.setTextPaintColor(RecordPaintInstance
                    .getInstance().textColor);
        }
    }

    public void undo(View v) {
        if (paintView != null) {
            paintView.unRedoPlugin.undo();
        }
    }

    public void redo(View v) {
        if (paintView != null) {
            paintView.unRedoPlugin.redo();
        }

    }

    private void showClearDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.commonOperate(2,
                R.string.clear_toast_str, 0, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        clearNote();
                        // Resetting the flag means back finishes without the save prompt until the
                        // canvas is touched again.
                        isEdit = false;
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    public void clearNote() {
        if (paintView != null) {
            // A fresh copy each time keeps background reusable for later clears.
            paintView
                    .clearNote(background.copy(Bitmap.Config.ARGB_8888, true));
        }
    }

    /**
     * Drawing is saved to the drafts file
     */
    public void saveDraft(View v) {
        if (UiUtil.isStringNull(rootPath) == false) {
            // Renders the drawing onto a new transparent bitmap of the view's bw by bh size before
            // saving.
            Bitmap b = Bitmap.createBitmap(paintView.bw, paintView.bh,
                    Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(b);
            if (paintView != null && UiUtil.isBitmapNotNull(paintView.mDrawBitmap)) {
                canvas.drawBitmap(paintView.mDrawBitmap, 0, 0, null);
            }
            FileUtil.mkDirs(draftFolder);
            // Keeps the name passed in for an opened draft, so saving again overwrites that file;
            // a new drawing gets a generated name.
            if (UiUtil.isStringNull(draftName)) {
                draftName = UiUtil.createDraftName(this);
            }
            int saveResult = UiUtil.saveBitmap(this, b, draftFolder, draftName,
                    Bitmap.CompressFormat.PNG, 100, false);
            UiUtil.clearBmp(b);
            // Result codes map to toasts: 3 saved, 0 failed, 1 no storage permission, 2 no space.
            if (saveResult == 3) {
                UiUtil.showToast(this, R.string.save_success_str);
            } else if (saveResult == 0) {
                UiUtil.showToast(this, R.string.save_failed_str);
            } else if (saveResult == 1) {
                UiUtil.showToast(this, R.string.no_sdcard_permission);
            } else if (saveResult == 2) {
                UiUtil.showToast(this, R.string.no_space);
            }
            try {
                // MediaStore registration and the media-scan broadcast run for every result code;
                // a missing file surfaces as FileNotFoundException and is only logged.
                MediaStore.Images.Media.insertImage(this.getContentResolver(),
                        draftFolder + draftName, draftName, null);
                Uri uri = Uri.fromFile(new File(draftFolder, draftName));
                this.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            UiUtil.showToast(this, R.string.save_failed_str);
        }
    }

}
