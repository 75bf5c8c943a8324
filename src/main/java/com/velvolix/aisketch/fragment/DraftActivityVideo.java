/*
 * Lists the files in the aisketch/video folder under the storage path as a three-column staggered
 * grid, newest first. onCreateView first replaces draftList with a fresh scan and only then builds
 * the DraftAdapterVideo on that list, passing the RecyclerView as well. Each time the page becomes
 * visible, it clears and refills that same list instance and leaves delete mode. The delete button
 * toggles that mode.
 */
package com.velvolix.aisketch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.adapter.DraftAdapterVideo;
import com.velvolix.aisketch.bean.DraftBean;
import com.velvolix.aisketch.util.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class DraftActivityVideo extends BaseFragment {

    private DraftAdapterVideo draftAdapter;
    private ArrayList<DraftBean> draftList = new ArrayList<>();
    private RecyclerView draft_gridview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.draft_layout, container, false);
        // initData must come before initView: it swaps draftList for a new object, so the adapter
        // has to be constructed afterwards to be given that object.
        initData();
        initView(view);
        return view;
    }

    public void initData() {
        // Replaces the list reference rather than filling it; an adapter created earlier would
        // keep the old list, which getDraftList has just emptied.
        draftList = getDraftList();
    }

    private ArrayList<DraftBean> getDraftList() {

        // Empties the current list, which setUserVisibleHint relies on before appending the new
        // scan.
        draftList.clear();
        ArrayList<DraftBean> draftPathList = new ArrayList<>();
        String draftPath = UiUtil.getSdPath(context) + "/aisketch/video/";
        File draftFile = new File(draftPath);
        if (!draftFile.exists()) {
            draftFile.mkdirs();
        }

        File[] files = draftFile.listFiles();

        // A null listing, such as a folder that cannot be read, yields an empty list.
        if (files != null && files.length > 0) {
            // 按修改时间倒序排列，最新的在前
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    // A positive difference means f1 is newer and sorts first, so the newest file
                    // leads.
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
                // The full path is the folder string plus the file name.
                draftBean.setDraftPath(draftPath + fileName);
                draftPathList.add(draftBean);
            }
        }
        return draftPathList;
    }

    public void initView(View view) {
        draft_gridview = view.findViewById(R.id.draft_grid);
        // This adapter receives the RecyclerView itself in addition to the list.
        draftAdapter = new DraftAdapterVideo(context, draftList, draft_gridview);
        draft_gridview.setAdapter(draftAdapter);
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
            // Skipped until onCreateView has built the adapter; after that, each time the page
            // becomes visible the list is rescanned in place and delete mode is switched off.
            if (draftAdapter != null) {
                draftAdapter.setDeleteMode(false);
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
