/*
 * Keeps up to maxNum pixel grids, each wrapped in a BitDataBean with its width, height and
 * vertical offset, so a subclass can draw several images in turn. The overridden setmArray sends
 * every incoming grid through addToList, which then calls findMaxWH so that maxWidth and maxHeight
 * grow to cover the largest entry. getOffY reports the smallest offset in the list.
 */
package com.velvolix.aisketch.drawstyle;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.bean.BitDataBean;
import com.velvolix.aisketch.myinterface.DrawModeInterface;
import com.velvolix.aisketch.util.UiUtil;

import java.util.ArrayList;

public class BaseDrawMutiStyle extends BaseDrawStyle {
    ArrayList<BitDataBean> list = new ArrayList<>();
    int maxNum = 2;



    public BaseDrawMutiStyle(DrawModeInterface drawModeInterface) {
        super(drawModeInterface);
    }

    @Override
    public boolean haveData() {
        return list != null && !list.isEmpty();
    }

    /**
     * Smallest offset among the entries, e.g. offsets 200 and 120 give 120; an empty list gives 0.
     */
    public int getOffY() {
        int offy = 0;
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                offy = list.get(0).getOffy();
            } else {
                if (list.get(i).getOffy() < offy) {
                    offy = list.get(i).getOffy();
                }
            }
        }
        return offy;
    }

    public void addToList(int[][] mArray) {
        BitDataBean bitDataBean = new BitDataBean();
        bitDataBean.setmArray(mArray);
        bitDataBean.setWidth(mArray.length);
        bitDataBean.setHeight(mArray[0].length);
        // Centres the grid on the screen height, e.g. (1000 - 600) / 2 = 200; this offset is not
        // clamped at 0.
        bitDataBean.setOffy((Myapp.getmSHeight() - mArray[0].length) / 2);
        // When the list is full, the newest entry is replaced and the first is kept: with maxNum
        // 2, [A, B] plus C becomes [A, C].
        if (list.size() >= maxNum) {
            list.remove(list.size() - 1);
        }
        list.add(bitDataBean);
        findMaxWH();
    }

    public void removeFromList(int index) {
        if (list != null && index < list.size()) {
            list.remove(index);
        }
        findMaxWH();
    }

    public void clearList() {
        list.clear();
    }

    private void findMaxWH() {
        if (!UiUtil.isListNull(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getWidth() > maxWidth) {
                    maxWidth = list.get(i).getWidth();
                }
                if (list.get(i).getHeight() > maxHeight) {
                    maxHeight = list.get(i).getHeight();
                }
            }
        }
    }

    @Override
    public void setmArray(int[][] mArray) {
        addToList(mArray);
    }


}
