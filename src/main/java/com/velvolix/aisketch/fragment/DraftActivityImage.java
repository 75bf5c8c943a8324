/*
 * Lists the files in the aisketch/draft folder under the storage path as a three-column staggered
 * grid, newest first. onCreateView builds the RecyclerView and its DraftAdapter around the
 * draftList field, then fills that same list in place. Each reload empties and refills the
 * instance the adapter already holds, so a notifyDataSetChanged is all the adapter needs. Reloads
 * happen when the view is created, when storage permissions are granted, and whenever the page
 * becomes visible; becoming visible also leaves delete mode, which the delete button toggles.
 */
package com.velvolix.aisketch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.adapter.DraftAdapter;
import com.velvolix.aisketch.bean.DraftBean;
import com.velvolix.aisketch.util.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class DraftActivityImage extends BaseFragment {

    private DraftAdapter draftAdapter;
    /**
     * The single list instance the adapter is built on; in this class it is only cleared and
     * refilled, never reassigned.
     */
    private ArrayList<DraftBean> draftList = new ArrayList<>();
    private RecyclerView draft_gridview;


    private void loadDrafts() {
        initData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.draft_layout, container, false);
        // initView creates the adapter first, so the load that follows can notify it.
        initView(view);

        loadDrafts();


        return view;
    }

    public void initData() {
        // draftList is emptied before the fresh scan is appended, so repeated calls do not
        // duplicate entries.
        draftList.clear();
        draftList.addAll(getDraftList());
        // The adapter is null if this runs before initView, so only the list is filled then.
        if (draftAdapter != null)
            draftAdapter.notifyDataSetChanged();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reload only when every requested permission was granted; otherwise show a short message
        // instead.
        if (UiUtil.hasAllPermissionsGranted(grantResults)) {
            initData();
        } else {
            Toast.makeText(context, R.string.sdcard_per_str1, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new list from the folder listing, and also empties draftList as a side effect;
     * setUserVisibleHint relies on that before appending.
     */
    private ArrayList<DraftBean> getDraftList() {
        draftList.clear();
        ArrayList<DraftBean> draftPathList = new ArrayList<>();
        String draftPath = UiUtil.getSdPath(context) + "/aisketch/draft/";
        File draftFile = new File(draftPath);
        // Create the folder on first use so the listing below has a directory to read.
        if (!draftFile.exists()) {
            draftFile.mkdirs();
        }

        // listFiles returns null when the path cannot be listed as a directory, and the check
        // below turns that into an empty result.
        File[] files = draftFile.listFiles();

        if (files != null && files.length > 0) {
            // 按修改时间倒序排列，最新的在前
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    // The sign of the timestamp difference sets the order: a file modified at 2000
                    // ms sorts ahead of one at 1000 ms, giving newest first.
                    long diff = f1.lastModified() - f2.lastModified();
                    if (diff > 0)
                        return -1;
                    else if (diff == 0)
                        return 0;
                    else
                        return 1;
                }

                public boolean equals(Object obj) {
                    return true;
                }

            });


            String fileName;
            DraftBean draftBean;
            for (int i = 0; i < files.length; i++) {
                fileName = files[i].getName();
                draftBean = new DraftBean();
                draftBean.setDraftName(fileName);
                // The path is the folder string plus the name, e.g. ".../aisketch/draft/" plus
                // "a.png".
                draftBean.setDraftPath(draftPath + fileName);
                draftPathList.add(draftBean);
            }
        }
        return draftPathList;
    }

    public void initView(View view) {
        draft_gridview = view.findViewById(R.id.draft_grid);
        draftAdapter = new DraftAdapter(context, draftList);
        draft_gridview.setAdapter(draftAdapter);
        // Three columns, laid out vertically.
        draft_gridview.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        view.findViewById(R.id.draft_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topRightOpt();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // The adapter is null until onCreateView has run, so a visibility change before the
            // view exists does nothing.
            if (draftAdapter != null) {
                draftAdapter.setDeleteMode(false);
                // getDraftList has already emptied draftList, so addAll yields just the fresh
                // scan.
                draftList.addAll(getDraftList());
                draftAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void topRightOpt() {
        if (draftAdapter != null) {
            // Flip delete mode and rebind every item so all cells show the new mode.
            draftAdapter.setDeleteMode(!draftAdapter.isDeleteMode());
            draftAdapter.notifyDataSetChanged();
        }
    }

}
