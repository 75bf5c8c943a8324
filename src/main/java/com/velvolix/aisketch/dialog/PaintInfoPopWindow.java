/*
 * Brush-type popup. Each grid entry pairs an icon with a type code, and a tap dismisses the popup
 * and then either starts colour picking or passes the entry's type code to the callback.
 */
package com.velvolix.aisketch.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.adapter.PaintTypeAdapter;

/**
 * Brush types as DrawView.setPaintType knows them, the current one marked, and the colour picker
 * as the last entry.
 */
public class PaintInfoPopWindow extends SelectPopWindow {
    /**
     * -1 lies outside the brush codes 0 to 4, so the picker entry can never be mistaken for a
     * brush type.
     */
    private static final int TYPE_PICK = -1;

    public interface PaintInfoCallback {
        void startPick();

        void setPaintType(int type);
    }

    private PaintInfoCallback callback;
    // {drawable, type}: 0 normal, 1 smooth, 2 inner blur, 3 outer blur, 4 emboss
    private int[][] paintInfo = new int[][]{{R.drawable.paint_normal, 0}, {R.drawable.paint_blur_normal, 1},
            {R.drawable.paint_blur_inner, 2}, {R.drawable.paint_blur_out, 3}, {R.drawable.paint_emboss, 4},
            {R.drawable.paint_pick, TYPE_PICK}};

    /**
     * currentType goes only to the adapter, which uses it to mark the active entry. The popup
     * keeps no state of its own beyond the callback.
     */
    public PaintInfoPopWindow(Context context, PaintInfoCallback callback, int currentType) {
        super(context);
        this.callback = callback;
        initView(new PaintTypeAdapter(context, paintInfo, currentType), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // Dispatch uses the type column, not the row position. For example, position 5
                // reads -1 and calls startPick, while position 2 reads 2 and calls
                // setPaintType(2).
                if (paintInfo[position][1] == TYPE_PICK) {
                    callback.startPick();
                } else {
                    callback.setPaintType(paintInfo[position][1]);
                }
            }
        });
    }
}
