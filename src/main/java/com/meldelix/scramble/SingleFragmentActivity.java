package com.meldelix.scramble;

import android.os.Bundle;

import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;

/**
 * An activity that shows one fragment, made by createFragment, filling its content.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    protected abstract BaseFragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadInitialFragment();
    }

    @Override
    protected final BaseFragment newFragment() {
        return createFragment();
    }
}
