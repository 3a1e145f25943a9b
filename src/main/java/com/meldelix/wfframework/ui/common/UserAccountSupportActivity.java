/*
 * Hosts the user-account support fragment. FragmentFactory is initialized before the fragment is
 * taken from it, on each creation.
 */
package com.meldelix.wfframework.ui.common;

import com.meldelix.scramble.FragmentFactory;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.SingleFragmentActivity;

public class UserAccountSupportActivity extends SingleFragmentActivity {
    
    @Override
    protected final BaseFragment createFragment() {
        FragmentFactory.initialize();
        return FragmentFactory.getUserAccountSupportFragment();
    }

}
