/*
 * A popup grid of share targets for either a saved image or a saved video, with the mode fixed by
 * the constructor flag. The constructor inflates the layout, builds the adapter and picks the
 * click listener, so isShareImg is set before initView runs. setImgPath or setVideoPath then
 * supply the file path and header text; they write to share_text, which setView looks up, so they
 * can only be called after construction. On a tap, the icon id of the tapped row decides the
 * action: two icons go to dedicated ShareUtil1 helpers, the video preview row opens a player, and
 * every other row goes to ShareUtil1.shareForChooser with the header text.
 */
package com.velvolix.aisketch.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.util.ShareUtil1;

import java.io.File;

public class SharePopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    Context context;
    LayoutInflater inflater;
    /**
     * Each row is {icon drawable, label string}. The click handlers use the icon id as the action
     * key, so rows can be reordered without touching the handlers.
     */
    int[][] shareImgRes = new int[][]{{R.drawable.share_qzone, R.string.share_qzone_str}, {R.drawable.share_qq, R.string.share_qq_str},
            {R.drawable.share_wechat, R.string.share_wechat_str}, {R.drawable.share_sina, R.string.share_sina_str}};
    /**
     * Video targets in grid order. The last row is not a share target but a local preview,
     * recognized by its video_preview icon.
     */
    int[][] shareVideoRes = new int[][]{{R.drawable.share_sina, R.string.share_sina_str}, {R.drawable.share_qzone, R.string.share_qzone_str}, {R.drawable.share_qq, R.string.share_qq_str},
            {R.drawable.share_wechat, R.string.share_wechat_str}, {R.drawable.share_kuaishou, R.string.share_kuaishou_str}, {R.drawable.share_douyin, R.string.share_douyin_str},{R.drawable.video_preview, R.string.share_preview}};
    /**
     * Set once in the constructor; it selects the row table, the adapter count and the click
     * listener.
     */
    boolean isShareImg = false;
    TextView share_text;
    Bitmap mBitmap;
    /**
     * The click handlers read only the path that matches the current mode.
     */
    private String imgPath, videoPath;
    String activityPath;

    public void setActivityPath(String activityPath) {
        this.activityPath = activityPath;
    }

    public SharePopWindow(Context context, boolean isShareImg) {
        this.context = context;
        this.isShareImg = isShareImg;
        inflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * Also switches the header to the image title; the handlers later pass that header text on to
     * the chooser share.
     */
    public void setImgPath(Bitmap mBitmap, String imgPath) {
        this.mBitmap = mBitmap;
        this.imgPath = imgPath;
        this.share_text.setText(R.string.share_img_title);
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        this.share_text.setText(R.string.share_video_title);
    }
    /**
     * The content view is built first, so setView has wired the grid and share_text before the
     * window is configured. The non-null background works together with setOutsideTouchable so
     * that taps outside dismiss the popup.
     */
    private void initView() {
        View cnv = inflater.inflate(R.layout.share_pop_layout, null);
        setView(cnv);
        setBackgroundDrawable(new BitmapDrawable());/*空的背景*/
        setContentView(cnv);/*内容*/
        /*
         * activity的布局在弹出popupwindow的时候会自动被挤压
         * SOFT_INPUT_ADJUST_RESIZE这个值表明activity主窗口总是会被调整大小，从而保证软键盘显示空间。
         * */
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);/*调整大小*/
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);/*弹窗宽度调整*/
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);/*弹窗高度调整*/
        setFocusable(true);/*获取焦点*/
        setOutsideTouchable(true);/*外部是否可点*/
        setTouchable(true);/*触摸*/
    }

    private void setView(View cnv) {
        GridView share_giv = cnv.findViewById(R.id.share_girdview);
        ShareAdapter adapter = new ShareAdapter();
        share_giv.setAdapter(adapter);
        // Image mode routes clicks to this class, video mode to the inner listener.
        if (isShareImg) {
            share_giv.setOnItemClickListener(this);
        } else {
            share_giv.setOnItemClickListener(new MyItemClickListener());
        }
        share_text = cnv.findViewById(R.id.share_text);
    }

    /**
     * The anchor only supplies the window token and the y offset, which equals its height; the
     * anchor's own x/y position is not used.
     */
    public void show(View view) {
        showAtLocation(view, Gravity.RIGHT | Gravity.TOP, 0, view.getHeight());/*显示位置 TOP RIGHT*/
    }

    /**
     * In image mode the row's icon in shareImgRes is checked against the two dedicated icons. For
     * example, position 1 matches the first check, while position 0 (share_qzone) matches neither
     * and falls through to the chooser.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (shareImgRes[position][0] == R.drawable.share_qq) {
            ShareUtil1.shareForQQ(context, imgPath);
        } else if (shareImgRes[position][0] == R.drawable.share_wechat) {
            ShareUtil1.shareForWechat(context, imgPath);
        } else {
            ShareUtil1.shareForChooser(context, imgPath, share_text.getText());
        }
    }

    /**
     * Video-mode handler: the same icon-based dispatch over shareVideoRes, plus the preview row.
     * Position 6 holds video_preview and calls play instead of sharing; position 0 (share_sina)
     * falls through to the chooser.
     */
    class MyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (shareVideoRes[position][0] == R.drawable.share_qq) {
                ShareUtil1.shareForQQ(context, videoPath);
            } else if (shareVideoRes[position][0] == R.drawable.share_wechat) {
                ShareUtil1.shareForWechat(context, videoPath);
            } else if (shareVideoRes[position][0] == R.drawable.video_preview) {
                play(videoPath);
            } else {
                ShareUtil1.shareForChooser(context, videoPath, share_text.getText());
            }
        }
    }

    /**
     * One adapter serves both modes by switching tables on isShareImg; getItem returns the {icon,
     * label} int pair for the row.
     */
    class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (isShareImg) {
                return shareImgRes.length;
            } else {
                return shareVideoRes.length;
            }
        }

        @Override
        public Object getItem(int position) {
            if (isShareImg)
                return shareImgRes[position];
            else {
                return shareVideoRes[position];
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = inflater.inflate(R.layout.image_text_item, null);
            ImageView image = item.findViewById(R.id.item_image);
            TextView text = item.findViewById(R.id.item_text);
            if (isShareImg) {
                if (position < shareImgRes.length) {
                    image.setImageResource(shareImgRes[position][0]);
                    text.setText(shareImgRes[position][1]);
                }
            } else {
                if (position < shareVideoRes.length) {
                    image.setImageResource(shareVideoRes[position][0]);
                    text.setText(shareVideoRes[position][1]);
                }
            }
            return item;
        }
    }

    private void play(String videoPath) {
        // file: Uris may not leave the app from Android 7 on; the player gets a FileProvider one.
        Uri uri = FileProvider.getUriForFile(context, "com.velvolix.aisketch.fileprovider", new File(videoPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "video/*");
        context.startActivity(intent);
    }
}
