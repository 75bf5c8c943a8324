package com.velvolix.aisketch;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends FragmentActivity {

    public void back(View view) {
        finish();
    }
}
