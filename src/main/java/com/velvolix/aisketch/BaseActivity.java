package com.velvolix.aisketch;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * The View parameter fits an android:onClick attribute in a layout; it only closes this
     * screen.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Joins a row of tabs to the pager's pages: a tap shows its page, and the tab of the page
     * shown is marked.
     */
    protected void bindTabs(final ViewPager pager, int... tabIds) {
        final TextView[] tabs = new TextView[tabIds.length];
        for (int i = 0; i < tabIds.length; i++) {
            // Copied to a final local so each click listener keeps its own page index.
            final int page = i;
            // Each id must name a TextView in this activity's layout, or setOnClickListener below
            // throws.
            tabs[i] = findViewById(tabIds[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
        ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.length; i++) {
                    tabs[i].setSelected(i == position);
                    tabs[i].setTextColor(i == position ? 0xFFFF7043 : Color.DKGRAY);
                }
            }
        };
        pager.addOnPageChangeListener(listener);
        // The listener only hears later page changes, so it is run once by hand to mark the tab of
        // the page shown now.
        listener.onPageSelected(pager.getCurrentItem());
    }
}
