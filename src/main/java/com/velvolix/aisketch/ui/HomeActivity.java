package com.velvolix.aisketch.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.velvolix.aisketch.BaseActivity;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.adapter.HomeBottomAdapter;

/**
 * The main screen: the mode grid, the image drafts and the settings, switched by the bottom tabs.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);
        ViewPager pager = findViewById(R.id.home_pager);
        pager.setAdapter(new HomeBottomAdapter(getSupportFragmentManager()));
        // PAGECOUNT - 1 keeps every page alive beside the shown one, so switching tabs does not
        // rebuild them.
        pager.setOffscreenPageLimit(HomeBottomAdapter.PAGECOUNT - 1);
        // The tab ids must follow the adapter's page order.
        bindTabs(pager, R.id.tab_home, R.id.tab_draft, R.id.tab_setting);
    }
}
