/*
 * A SelectPopWindow that lists five paint-style drawables. Tapping a row reports its position to
 * PaintStyleCallback and then closes the popup. The callback is stored before setInit runs, and it
 * is read only when a row is clicked.
 */
package com.velvolix.aisketch.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.adapter.SelectPaintAttributeAdapter;

public class SelectPaintPopWindow extends SelectPopWindow {

    public interface PaintStyleCallback{
        void setPaintStyle(int pos);
    }

    /**
     * May be null; in that case a click only dismisses the popup.
     */
    PaintStyleCallback callback;

    public SelectPaintPopWindow(Context context ,PaintStyleCallback callback) {
        super(context);
        this.callback = callback;
        setInit(context);
    }

    private void setInit(Context context){
        // Array order fixes the positions sent to setPaintStyle: 0 for paint_normal through 4 for
        // paint_emboss. Reordering these entries changes what each position means to the callback.
        int resIds[] = new int[]{
                R.drawable.paint_normal,

                R.drawable.paint_blur_normal,

                R.drawable.paint_blur_inner,

                R.drawable.paint_blur_out,

                R.drawable.paint_emboss,

        };

        SelectPaintAttributeAdapter adapter = new SelectPaintAttributeAdapter(context,resIds);
        // listener is an instance-field initializer, so it is already assigned when the
        // constructor body calls setInit.
        initView(adapter,listener);
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The callback fires before dismiss, so it receives the position while the popup is
            // still showing.
            if(callback != null)
                callback.setPaintStyle(position);
            dismiss();
        }
    };


}
