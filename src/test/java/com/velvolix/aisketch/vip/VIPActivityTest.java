/*
 * Runs VIPActivity under Robolectric and checks that tapping a plan moves both the adapter's
 * selection and the shown price, and that tapping pay leaves VIP off with zero days shown.
 */
package com.velvolix.aisketch.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.GridView;
import android.widget.TextView;

import com.velvolix.aisketch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VIPActivityTest {

    @Test
    public void planTapsMoveSelectionAndPriceAndPayLeavesVipClosed() {
        VIPActivity activity = Robolectric.setupActivity(VIPActivity.class);
        GridView grid = activity.findViewById(R.id.vip_type_grid);
        TextView cost = activity.findViewById(R.id.vip_cost);
        assertEquals("14.9", cost.getText().toString());

        // performItemClick calls the grid's item-click listener directly for position 2, without
        // any touch event.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("9.8", cost.getText().toString());
        assertEquals(2, ((VipAdapter) grid.getAdapter()).getClickPos());

        activity.findViewById(R.id.pay_root).performClick();
        // The pay tap alone must not grant VIP, so the stored flag stays false.
        assertFalse(VIPFileUtil.get().isVip());
        assertEquals("0天", ((TextView) activity.findViewById(R.id.vip_last_time)).getText().toString());
    }
}
