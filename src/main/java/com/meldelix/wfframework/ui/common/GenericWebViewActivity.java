/*
 * Hosts a GenericWebViewFragment and passes it the launching intent's extras as its arguments,
 * which is where the fragment reads its page URL.
 */
package com.meldelix.wfframework.ui.common;

import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.SingleFragmentActivity;

public class GenericWebViewActivity extends SingleFragmentActivity {

    @Override
    protected final BaseFragment createFragment() {
        GenericWebViewFragment fragment = new GenericWebViewFragment();
        fragment.setArguments(getIntent().getExtras());
        
        return fragment;
    }

}
