/*
 * Activity shown as a full-width strip 200 dp tall, pinned to the bottom of the screen, offering
 * two share targets. It reads its extras: an image path, an optional title string resource, a flag
 * that chooses image or text sharing, and the text to share. The grid rows come from
 * `shareImgRes`, which must exist before `setView` attaches the adapter. Tapping a target hands
 * the image path or the text to `ShareUtil1` and closes; the close button and Back also just
 * finish.
 */
package com.velvolix.aisketch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.util.ShareUtil1;
import com.velvolix.aisketch.util.UiUtil;

public class ShareActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String PATH_KEY = "path";
    public static final String TITLE_KEY = "title";
    public static final String SHARE_IMG_KEY = "share_img";
    public static final String SHARE_TEXT_KEY = "share_text";
    private LayoutInflater inflater;
    TextView shareTitleView;
    private String imgPath;

    /**
     * A value of 0 means no title resource was passed, so the layout's own title text stays.
     */
    private int titleStr = 0;

    /**
     * Defaults to true, so callers that omit the extra share the image at `imgPath`; when it is
     * false, `shareText` is sent instead.
     */
    private boolean isShareImg = true;

    private String shareText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindow();
        setContentView(R.layout.share_pop_layout1);
        imgPath = getIntent().getStringExtra(PATH_KEY);
        titleStr = getIntent().getIntExtra(TITLE_KEY,0);
        isShareImg = getIntent().getBooleanExtra(SHARE_IMG_KEY, true);  //是否直接分享图片
        shareText = getIntent().getStringExtra(SHARE_TEXT_KEY);
        // Each row holds a drawable and a label string in that order. The row index is the grid
        // position that `onItemClick` switches on.
        shareImgRes = new int[][]{{R.drawable.share_qq,R.string.share_qq_str,},
                {R.drawable.share_wechat,R.string.share_wechat_str}};
        setView();
    }

    /**
     * Runs before `setContentView` and clears the decor padding, so the 200 dp sheet spans the
     * full width at the bottom edge.
     */
    private void setWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = UiUtil.dp2px(this, 200.0F);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }
    int[][] shareImgRes;
    private void setView() {
        inflater = LayoutInflater.from(this);
        GridView shareGridView = findViewById(R.id.share_girdview);
        shareGridView.setAdapter(new ShareAdapter());
        shareGridView.setOnItemClickListener(this);

        shareTitleView = findViewById(R.id.share_text);
        if (titleStr != 0) {
            shareTitleView.setText(titleStr);
        }
        findViewById(R.id.share_close).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the first share target and position 1 the second, matching the row order
        // in `shareImgRes`. The screen finishes right after handing off, whichever content type
        // was sent.
        switch (position) {
            case 0:   //QQ
                if(isShareImg) {
                    ShareUtil1.shareForQQ(this, imgPath);
                } else {
                    ShareUtil1.shareForQQText(this, shareText);
                }
                finish();
                break;
            case 1:   //微信好友
                if(isShareImg) {
                    ShareUtil1.shareForWechat(this, imgPath);
                } else {
                    ShareUtil1.shareForWechatText(this, shareText);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() ==R.id.share_close) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shareImgRes.length;
        }

        @Override
        public Object getItem(int position) {
            return shareImgRes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.beautity_item_layout, null);
            ImageView image = itemView.findViewById(R.id.item_image);
            TextView shareTextView = itemView.findViewById(R.id.item_text);
            // Rows past the array end get the bare inflated item without an icon or label.
            if (position < shareImgRes.length) {
                image.setImageResource(shareImgRes[position][0]);
                shareTextView.setText(shareImgRes[position][1]);
            }
            return itemView;
        }
    }
}
