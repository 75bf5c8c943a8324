/*
 * Grid of recorded videos that reuses DraftAdapter's card layout with play and share overlays
 * shown. Tapping the thumbnail hands the file to an external video player through a FileProvider
 * URI. The share overlay opens a SharePopWindow anchored on rootView. In delete mode an entry is
 * removed from the shared list, its file is deleted and its path is passed to AlbumNotifyHelper.
 */
package com.velvolix.aisketch.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.bean.DraftBean;
import com.velvolix.aisketch.dialog.SharePopWindow;
import com.velvolix.aisketch.util.AlbumNotifyHelper;
import com.velvolix.aisketch.util.UiUtil;

import java.io.File;
import java.util.ArrayList;

public class DraftAdapterVideo extends RecyclerView.Adapter<DraftAdapterVideo.MyViewHolder> {
    private Context context;

    private ArrayList<DraftBean> draftList;

    private LayoutInflater inflater;

    private boolean isDeleteMode = false;

    /**
     * Screen height over width, fixed at construction. Every tile uses it, so thumbnails take the
     * screen's shape rather than each video's own.
     */
    private float rate;

    /**
     * Anchor view for the share popup.
     */
    private View rootView;

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
    }

    public DraftAdapterVideo(Context context, ArrayList<DraftBean> draftList,View rootView) {
        this.context = context;
        this.draftList = draftList;
        this.rootView = rootView;
        inflater = LayoutInflater.from(context);
        rate = Myapp.getmSHeight()* 1.0f /Myapp.getmSWidth();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.card_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // 窄边为3份
        int w = (Myapp.getmSWidth() - UiUtil.dp2px(40))/3;
        // Example: on a 1080x2340 screen, rate is about 2.167, so a 340px-wide tile is (int)(340 *
        // 2.167) = 736px tall.
        int h = (int) (w * rate);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
        layoutParams.width=w;
        layoutParams.height=h;
        holder.iv.setLayoutParams(layoutParams);
        // Glide loads a frame of the local video file as the thumbnail.
        Glide.with(context).load(draftList.get(position).getDraftPath()).into(holder.iv);
        MyOnclickListener onclickListener = new MyOnclickListener(position);
        holder.iv.setOnClickListener(onclickListener);
        holder.tv.setText(draftList.get(position).getDraftName());
        holder.play.setVisibility(View.VISIBLE);
        holder.share.setVisibility(View.VISIBLE);
        holder.share.setOnClickListener(onclickListener);
        if (isDeleteMode) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(onclickListener);
        } else {
            holder.delete.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return draftList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        TextView tv;
        ImageView delete;
        ImageView play;
        View share;

        public MyViewHolder(View view) {
            super(view);
            iv = (ImageView) view.findViewById(R.id.card_item_img);
            tv = (TextView) view.findViewById(R.id.card_item_text);
            delete = (ImageView) view.findViewById(R.id.card_item_delete);
            play = (ImageView)  view.findViewById(R.id.card_play);
            share = view.findViewById(R.id.card_share_layout);
        }
    }

    class MyOnclickListener implements View.OnClickListener {
        int pos;

        public MyOnclickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_item_img:
                    play(draftList.get(pos).getDraftPath());
                    break;
                case R.id.card_item_delete:
                    // Same removal steps as the image grid. AlbumNotifyHelper gets the path only
                    // after the file is gone from disk.
                    notifyItemRemoved(pos);
                    DraftBean deleteBean = draftList.get(pos);
                    draftList.remove(pos);
                    File videoFile = new File(deleteBean.getDraftPath());
                    videoFile.delete();
                    notifyItemRangeChanged(pos, getItemCount());
                    AlbumNotifyHelper.deleteVideoFromMediaSync(context, deleteBean.getDraftPath());
                    break;
                case R.id.card_share_layout:
                    sharePop(draftList.get(pos).getDraftPath());
                    break;
                default:
                    break;
            }

        }
    }

    private void sharePop(String path) {
        // Builds a fresh popup on each tap, carrying this video's path, and shows it over
        // rootView.
        SharePopWindow sharePopWindow = new SharePopWindow(context, false);
        sharePopWindow.setActivityPath("com.velvolix.aisketch.ui.DraftGatherActivity");
        sharePopWindow.setVideoPath(path);
        sharePopWindow.show(rootView);
    }
    private void play(String path) {

        // file: Uris may not leave the app from Android 7 on; the player gets a FileProvider one.
        Uri uri = FileProvider.getUriForFile(context, "com.velvolix.aisketch.fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity work from a non-Activity context; the read grant lets the
        // receiving player open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "video/*");
        context.startActivity(intent);
    }

}
