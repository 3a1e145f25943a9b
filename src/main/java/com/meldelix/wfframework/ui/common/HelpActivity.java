/*
 * Shows the help fragment from FragmentFactory and reports to Analytics how long each visit
 * lasted, timed from each onResume to the following onPause.
 */
package com.meldelix.wfframework.ui.common;

import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.FragmentFactory;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.SingleFragmentActivity;

public class HelpActivity extends SingleFragmentActivity {

    private long startTimeMillis;

    @Override
    protected final BaseFragment createFragment() {
        FragmentFactory.initialize();
        return FragmentFactory.getHelpFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Example: resumed at 10,000 ms and paused at 25,000 ms, it reports 15,000 ms. Each
        // resume-pause pair sends one event.
        long elapsedTimeMillis = (System.currentTimeMillis() - this.startTimeMillis);
        Analytics.getInstance().trackEvent("time_in_help_screen",
                elapsedTimeMillis);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.startTimeMillis = System.currentTimeMillis();
    }
}
