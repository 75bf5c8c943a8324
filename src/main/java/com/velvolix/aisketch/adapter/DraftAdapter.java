/*
 * Shows saved drawing drafts as a grid of thumbnails with names. Tapping a thumbnail reopens the
 * draft in HandDrawActivity. In delete mode, a delete icon removes the entry from the shared list
 * and deletes its image file. Each bind creates a click listener that holds that row's position,
 * and both click branches rely on it.
 */
package com.velvolix.aisketch.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.bean.DraftBean;
import com.velvolix.aisketch.ui.HandDrawActivity;
import com.velvolix.aisketch.util.UiUtil;

import java.io.File;
import java.util.ArrayList;

public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.MyViewHolder> {
    private Context context;

    /**
     * The constructor keeps the caller's list reference, so deletions made here change the
     * caller's list as well.
     */
    private ArrayList<DraftBean> draftList;

    private LayoutInflater inflater;

    private boolean isDeleteMode = false;

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    /**
     * Only flips the flag. Rows show or hide the delete icon on their next bind, so the caller has
     * to trigger a rebind.
     */
    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
    }

    public DraftAdapter(Context context, ArrayList<DraftBean> draftList) {
        this.context = context;
        this.draftList = draftList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.card_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //设置为true，不会将Bitmap读取到内存中，但是可以获得一些参数信息
        options.inJustDecodeBounds = true;
        // Fills only options.outWidth and options.outHeight from the file header; no pixels are
        // loaded.
        BitmapFactory.decodeFile(draftList.get(position).getDraftPath(), options);
        // 窄边为3份
        int w = (Myapp.getmSWidth() - UiUtil.dp2px(40))/3;
        // Height keeps the image's aspect ratio: a 1080x1920 draft with w = 340 gets h =
        // (int)(1920 * 340 / 1080) = 604.
        int h = (int) (options.outHeight * w * 1.0f / options.outWidth);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
        layoutParams.width=w;
        layoutParams.height=h;
        holder.iv.setLayoutParams(layoutParams);
        Glide.with(context).load(draftList.get(position).getDraftPath()).into(holder.iv);
        MyOnclickListener onclickListener = new MyOnclickListener(position);
        holder.iv.setOnClickListener(onclickListener);
        holder.tv.setText(draftList.get(position).getDraftName());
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

        public MyViewHolder(View view) {
            super(view);
            iv = (ImageView) view.findViewById(R.id.card_item_img);
            tv = (TextView) view.findViewById(R.id.card_item_text);
            delete = (ImageView) view.findViewById(R.id.card_item_delete);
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
                    // Passes the file path and name as extras so HandDrawActivity can load the
                    // draft.
                    Intent intent = new Intent(context,HandDrawActivity.class);
                    intent.putExtra("img_path",draftList.get(pos).getDraftPath());
                    intent.putExtra("draft_name",draftList.get(pos).getDraftName());
                    context.startActivity(intent);
                    break;
                case R.id.card_item_delete:
                    // Removes the row from the list and deletes its file. notifyItemRangeChanged
                    // then rebinds the following rows, so their listeners pick up their new,
                    // shifted positions.
                    notifyItemRemoved(pos);
                    DraftBean deleteBean = draftList.get(pos);
                    draftList.remove(pos);

                    File imgFile = new File(deleteBean.getDraftPath());
                    imgFile.delete();
                    notifyItemRangeChanged(pos, getItemCount());
                    break;
            }

        }
    }
}
