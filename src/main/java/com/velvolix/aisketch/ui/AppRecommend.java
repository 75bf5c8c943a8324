/*
 * Screen with a single switch, bound to RecommendUtil: it shows the saved choice and saves each
 * change.
 */
package com.velvolix.aisketch.ui;

import android.os.Bundle;
import android.view.View;

import com.velvolix.aisketch.BaseActivity;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.myinterface.OnChangedListener;
import com.velvolix.aisketch.util.RecommendUtil;
import com.velvolix.aisketch.view.SlipButton;

/**
 * The personalised-recommendation switch.
 */
public class AppRecommend extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_recommend_layout);
        SlipButton recommend_switch = findViewById(R.id.recommend_switch);
        // The stored state is applied before the listener is attached, so setting the initial
        // state cannot trigger a write.
        recommend_switch.setChecked(RecommendUtil.isShowRecommend());
        recommend_switch.setOnChangedListener(new OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                // Each toggle is saved immediately; there is no confirm step, and leaving the
                // screen keeps the last state.
                RecommendUtil.setShowRecommend(checkState);
            }
        });
    }
}
