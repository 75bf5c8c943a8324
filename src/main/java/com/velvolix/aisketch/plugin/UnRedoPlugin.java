/*
 * Keeps snapshot history for a DrawView's drawing bitmap in two stacks. Callers push states with
 * addDataToUndo. undo moves the newest entry onto redoList and shows the entry now on top, and
 * redo moves the newest redo entry back and shows it. Showing a state replaces
 * drawView.mDrawBitmap and rebinds mDrawCanvas to it, so later strokes go to the restored image.
 */
package com.velvolix.aisketch.plugin;

import android.content.Context;
import android.graphics.Bitmap;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.bean.UndoBean;
import com.velvolix.aisketch.util.UiUtil;
import com.velvolix.aisketch.view.DrawView;

import java.util.ArrayList;

/**
 * 撤销功能
 */

public class UnRedoPlugin {

    public ArrayList<UndoBean> undoList = new ArrayList<UndoBean>(); // 保存撤销的List
    public ArrayList<UndoBean> redoList = new ArrayList<UndoBean>(); // 保存重做的List
    /**
     * Static, so it is set again by each constructor call.
     */
    public static String undoPath = ""; // redoList中文件存放目录

    DrawView drawView ;

    public UnRedoPlugin( Context context, DrawView drawView ){
        undoPath = UiUtil.getSdPath(context) + "/aisketch/redoimg/"; // redoList中文件存放目录
        this.drawView = drawView;
    }


    /** 清空撤销List */
    public void clearUndoList(){
        if (undoList != null){
            undoList.clear();
        }
    }

    /** 清空回退List */
    public void clearRedoList(){
        if (redoList != null){
            redoList.clear();
        }
    }

    /** 加数据加入到撤销List中 */
    public void addDataToUndo(UndoBean undoBean){
        // History is capped at 40: pushing a 41st state frees and drops the oldest.
        if (undoList.size() >= 40){
            undoList.remove(0).free();
        }
        undoList.add(undoBean);
    }

    /** 撤销 */
    public void undo() {
        // The top entry is the state on screen, so at least two are needed; the first entry is
        // never undone.
        if (undoList.size() > 1) {
            redoList.add(undoList.remove(undoList.size()-1)); // 放1个进重置
            Bitmap tempBitmap = undoList.get(undoList.size()-1).getBitmap();
            if (UiUtil.isBitmapNotNull(tempBitmap)){
                // 清除背景图
                UiUtil.clearBmp(drawView.mDrawBitmap);
                // 拷贝一份放到mDrawBitmap
                drawView.mDrawBitmap = UiUtil.copy(Myapp.context, tempBitmap, true);
                // The canvas must target the new bitmap or later drawing would go to the old one.
                drawView.mDrawCanvas.setBitmap(drawView.mDrawBitmap);

                drawView.invalidate();
            }else{
                UiUtil.showToast(Myapp.context, R.string.undo_failed);
            }
        } else{
            UiUtil.showToast(Myapp.context, R.string.no_undo_str);
        }
    }

    /** 重做 */
    public void redo() {
        if (redoList.size() > 0) {
            UndoBean undoBean = redoList.remove(redoList.size()-1); // 放1个回撤销
            undoList.add(undoBean);
            Bitmap tempBitmap = undoBean.getBitmap();
            if (UiUtil.isBitmapNotNull(tempBitmap)){
                // 清除背景图
                UiUtil.clearBmp(drawView.mDrawBitmap);
                // 拷贝一份放到mDrawBitmap
                drawView.mDrawBitmap = UiUtil.copy(Myapp.context, tempBitmap, true);
                drawView.mDrawCanvas.setBitmap(drawView.mDrawBitmap);

                drawView.invalidate();
            }else{
                UiUtil.showToast(Myapp.context, R.string.redo_failed);
            }
        } else{
            UiUtil.showToast(Myapp.context, R.string.no_redo_str);
        }
    }

}
