/*
 * Two-tab pager of draft images and draft videos. It remembers the fragment it creates for each
 * tab so the host can reach the current one.
 */
package com.velvolix.aisketch.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.fragment.DraftActivityImage;
import com.velvolix.aisketch.fragment.DraftActivityVideo;

import java.util.HashMap;
import java.util.Map;

public class DraftGatherFragAdapter extends FragmentStatePagerAdapter {

    /**
     * Tab titles are read from app resources once, when the adapter is built; index 0 is images
     * and 1 is videos, matching getItem.
     */
    String [] title = new String[]{
      Myapp.context.getResources().getString(R.string.img_str), Myapp.context.getResources().getString(R.string.video_str)
    };

    private Map<Integer, Fragment> mPageReferenceMap = new HashMap<>();

    public DraftGatherFragAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Returns the fragment that getItem last stored for that position, or null if that page has
     * not yet been created through getItem.
     */
    public Fragment getCurrFragment(int position){
        return  mPageReferenceMap.get(position);
    }



    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position){
            case 0:
                fragment = new DraftActivityImage();
                mPageReferenceMap.put(0, fragment);
                break;
            case 1:
                fragment = new DraftActivityVideo();
                mPageReferenceMap.put(1, fragment);
                break;
            default:
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }
}
