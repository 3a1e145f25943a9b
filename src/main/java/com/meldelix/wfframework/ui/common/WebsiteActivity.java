package com.meldelix.wfframework.ui.common;

import com.meldelix.scramble.FragmentFactory;
import com.meldelix.scramble.FrameworkFragment;
import com.meldelix.scramble.SingleFragmentActivity;

/**
 * Hosts the website fragment from the factory.
 */
public class WebsiteActivity extends SingleFragmentActivity {

    @Override
    protected final FrameworkFragment createFragment() {
        FragmentFactory.initialize();
        return FragmentFactory.getWebsiteFragment();
    }

}
