/*
 * A narrow popup holding a VerticalProgress slider that edits one field of the shared
 * RecordPaintInstance: stroke size when type is 0, or alpha as a percentage when type is 1. The
 * constructor stores type and paintInterface before calling initView, because initView reads both
 * to fill the title, the label and the starting slider position. Each slider change is written
 * back to RecordPaintInstance, shown in the label, and passed on to the PaintInterface when one
 * was given. show anchors the popup at the bottom-left of the window, lined up with the parent
 * view's x position.
 */
package com.velvolix.aisketch.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.bean.RecordPaintInstance;
import com.velvolix.aisketch.myinterface.PaintInterface;
import com.velvolix.aisketch.util.NavigationBarUtil;
import com.velvolix.aisketch.util.UiUtil;
import com.velvolix.aisketch.view.VerticalProgress;

public class ProgressPopWindow extends PopupWindow{
    TextView text;
    VerticalProgress progress;

    /**
     * Selects the edited field: 0 is size, 1 is alpha. Any other value leaves the title unset and
     * makes slider changes do nothing.
     */
    int type = 0;

    public interface PosValueInterface{
        void setValue(int value);
    }

    private PaintInterface paintInterface;

    protected Context mContext;

    private LayoutInflater inflater;

    /**
     * Last value reported by the slider; it is written before the type branch so both branches
     * read the same number.
     */
    private int value;

    public ProgressPopWindow(Context context,int type,PaintInterface paintInterface) {
        super(context);
        this.mContext = context;
        this.type = type;
        this.paintInterface = paintInterface;
        inflater = LayoutInflater.from(mContext);
        initView();
    }

    //初始化View和事件
    public void initView() {
        View view = inflater.inflate(R.layout.progress_layout, null);
        TextView title = (TextView) view.findViewById(R.id.text_title);
        text = (TextView) view.findViewById(R.id.text);
        progress = (VerticalProgress) view.findViewById(R.id.progress);
        if(type == 0){
            title.setText("粗细");
            text.setText(""+RecordPaintInstance.getInstance().size);
            progress.setProgress(RecordPaintInstance.getInstance().size);
        }else if(type == 1){
            title.setText("透明");
            int alpha = RecordPaintInstance.getInstance().getAlphaRate();
            // The displayed percentage is the stored rate plus one unless it is already 100. For
            // example, a rate of 49 shows as 50% and puts the slider at 50.
            if(alpha < 100){
                alpha += 1;
            }
            text.setText(alpha+"%");
            progress.setProgress(alpha);
        }
        progress.setPvInterface(new PosValueInterface() {
            @Override
            public void setValue(int value) {
                ProgressPopWindow.this.value = value;
                if(type == 0){
                    RecordPaintInstance.getInstance().size = ProgressPopWindow.this.value;
                    text.setText(""+ProgressPopWindow.this.value);
                    if(paintInterface != null)
                        paintInterface.setPaintSize(ProgressPopWindow.this.value);
                }else if(type == 1){
                    // The slider percentage goes into RecordPaintInstance first, so getAlpha on
                    // the next line returns the converted value.
                    RecordPaintInstance.getInstance().setAlpha(ProgressPopWindow.this.value);
                    text.setText(ProgressPopWindow.this.value+"%");
                    if(paintInterface != null)
                        paintInterface.setPaintAlpha(RecordPaintInstance.getInstance().getAlpha());
                }

            }
        });

        // A non-null background is set so that, with setOutsideTouchable(true), a touch outside
        // the popup can dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(view);
        // Fixed width of 45 dp converted to pixels; the height wraps the slider layout.
        this.setWidth(UiUtil.dp2px(45f));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.pop_animation);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);

    }

    public void show(View parentView) {
        int[] location = new int[2];
        parentView.getLocationInWindow(location);
        int x = location[0];
        // With BOTTOM gravity the y offset is measured upward from the bottom edge. For example, a
        // 120 px parent and a 96 px navigation bar place the popup's bottom 216 px above the
        // screen bottom.
        this.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, x,parentView.getHeight()+ NavigationBarUtil.getNavigationBarHeight(mContext));
    }
}
