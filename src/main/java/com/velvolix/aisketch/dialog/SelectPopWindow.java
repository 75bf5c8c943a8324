/*
 * A base popup that shows a ListView backed by a caller-supplied adapter and item-click listener.
 * The constructor only prepares the inflater. A subclass must call initView before show, or the
 * popup has no content view. Size, animation, focus and outside-touch settings are applied
 * together with the content in initView.
 */
package com.velvolix.aisketch.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.util.NavigationBarUtil;
import com.velvolix.aisketch.util.UiUtil;

public class SelectPopWindow extends PopupWindow {

    protected Context mContext;
    private LayoutInflater inflater;

    /**
     * Assigned only in initView; it is null until that method has run.
     */
    ListView select_listview;

    public SelectPopWindow(Context context) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    //初始化View和事件
    public void initView(BaseAdapter adapter,AdapterView.OnItemClickListener listener) {
        View view = inflater.inflate(R.layout.select_layout, null);
        select_listview = (ListView) view.findViewById(R.id.select_listview);
        select_listview.setAdapter(adapter);
        select_listview.setOnItemClickListener(listener);
        // A non-null background lets outside touches dismiss the popup together with
        // setOutsideTouchable(true).
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(view);
        // Fixed 45 dp width with wrap-content height, so the popup grows with the number of list
        // rows.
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
        // Same placement as ProgressPopWindow. The y offset, counted up from the bottom edge, is
        // the parent's height plus the navigation bar height.
        this.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, x,parentView.getHeight()+NavigationBarUtil.getNavigationBarHeight(mContext));
    }

}
