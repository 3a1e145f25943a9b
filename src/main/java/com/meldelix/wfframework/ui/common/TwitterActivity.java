/*
 * Hosts the Twitter fragment. FragmentFactory is initialized before it is asked for the fragment,
 * on each creation.
 */
package com.meldelix.wfframework.ui.common;

import com.meldelix.scramble.FragmentFactory;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.SingleFragmentActivity;

public class TwitterActivity extends SingleFragmentActivity {

    @Override
    protected final BaseFragment createFragment() {
        FragmentFactory.initialize();
        return FragmentFactory.getTwitterFragment();
    }

}
