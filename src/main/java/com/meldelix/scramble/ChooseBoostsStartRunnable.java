package com.meldelix.scramble;

import com.meldelix.scramble.ui.powerup.ChooseBoostsFragment;
import com.meldelix.scramble.ui.powerup.ChooseBoostsView;

/**
 * Posted once the boost selection view is set up: lays out its slots, which shows the view.
 */
public class ChooseBoostsStartRunnable implements Runnable {
    private final ChooseBoostsFragment mFragment;

    public ChooseBoostsStartRunnable(ChooseBoostsFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void run() {
        ChooseBoostsView.layoutBoosts(ChooseBoostsFragment.getBoostsView(mFragment));
    }
}
