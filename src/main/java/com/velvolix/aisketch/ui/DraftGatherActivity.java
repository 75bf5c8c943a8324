/*
 * Two-page pager of drafts whose tab labels come from the adapter. The top-right button forwards
 * to whichever page fragment is currently shown.
 */
package com.velvolix.aisketch.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvolix.aisketch.BaseActivity;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.adapter.DraftGatherFragAdapter;
import com.velvolix.aisketch.fragment.BaseFragment;

/**
 * The works: image and video drafts; the top-right button toggles delete mode on the page shown.
 */
public class DraftGatherActivity extends BaseActivity {
    private ViewPager pager;
    private DraftGatherFragAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draft_gather_layout);
        pager = findViewById(R.id.gather_pager);
        adapter = new DraftGatherFragAdapter(getSupportFragmentManager());
        // Tab titles are read for pages 0 and 1, and bindTabs maps tab i to page i. The id order
        // here must match the adapter's page order.
        pager.setAdapter(adapter);
        ((TextView) findViewById(R.id.gather_tab_img)).setText(adapter.getPageTitle(0));
        ((TextView) findViewById(R.id.gather_tab_video)).setText(adapter.getPageTitle(1));
        bindTabs(pager, R.id.gather_tab_img, R.id.gather_tab_video);
    }

    /**
     * The adapter's fragment for the current page must be a BaseFragment, or the cast throws. The
     * base topRightOpt does nothing, so a page that does not override it ignores the button.
     */
    public void topRight(View view) {
        ((BaseFragment) adapter.getCurrFragment(pager.getCurrentItem())).topRightOpt();
    }
}
