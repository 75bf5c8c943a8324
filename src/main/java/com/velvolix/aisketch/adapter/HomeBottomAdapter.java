/*
 * Three-page pager for the home screen: main page, image drafts and settings. getItem builds a new
 * fragment instance every time it is called.
 */
package com.velvolix.aisketch.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velvolix.aisketch.fragment.DraftActivityImage;
import com.velvolix.aisketch.ui.MainActivity;
import com.velvolix.aisketch.ui.SettingActivity;

public class HomeBottomAdapter extends FragmentStatePagerAdapter {

    public static final int PAGECOUNT = 3;

    public HomeBottomAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null ;
        switch (position){
            case 0:
                fragment = new MainActivity();
                break;
            case 1:
                fragment = new DraftActivityImage();
                break;
            case 2:
                fragment = new SettingActivity();
                break;
            // Positions outside 0 to 2 get null; getCount keeps the pager within that range.
            default:
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGECOUNT;
    }
}
