package com.velvolix.aisketch.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's pages; context is set once the page is attached.
 */
public class BaseFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null until onAttach; this class never clears it afterwards.
        this.context = context;
    }

    /**
     * The host's top-right button.
     */
    public void topRightOpt() {
    }
}
