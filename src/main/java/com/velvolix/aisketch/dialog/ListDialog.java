package com.velvolix.aisketch.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.adapter.ListDialogAdapter;
import com.velvolix.aisketch.view.CommonDialog;

/**
 * A titled list of choices; setOperate fills it and shows the dialog, the caller dismisses it.
 */
public class ListDialog extends CommonDialog {
    private TextView secondTitle;
    private ListView listView;

    public ListDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.list_dialog, null);
        secondTitle = view.findViewById(R.id.list_second_title);
        listView = view.findViewById(R.id.list_view);
        setContentView(view);
    }

    public void setListTitle(int strId) {
        setTitle(strId);
    }

    public void setSecondTitle(int strId, int color) {
        secondTitle.setText(strId);
        secondTitle.setTextColor(color);
        // Shown only once a second title is set.
        secondTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Row 0 of operates holds the icons and row 1 the labels, as ListDialogAdapter reads them.
     */
    public void setOperate(int[][] operates, AdapterView.OnItemClickListener listener) {
        // A new adapter on each call, so calling again replaces the list.
        listView.setAdapter(new ListDialogAdapter(operates, getContext()));
        // The listener gets the row position; the dialog stays open until the caller dismisses it.
        listView.setOnItemClickListener(listener);
        show();
    }
}
