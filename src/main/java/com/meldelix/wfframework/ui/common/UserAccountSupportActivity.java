package com.meldelix.wfframework.ui.common;

import com.meldelix.scramble.FragmentFactory;
import com.meldelix.scramble.FrameworkFragment;
import com.meldelix.scramble.SingleFragmentActivity;

/**
 * Hosts the user account support fragment from the factory.
 */
public class UserAccountSupportActivity extends SingleFragmentActivity {
    
    @Override
    protected final FrameworkFragment createFragment() {
        FragmentFactory.initialize();
        return FragmentFactory.getUserAccountSupportFragment();
    }

}
