package com.meldelix.scramble;

import com.meldelix.scramble.ui.powerup.ChooseBoostsView;

/**
 * Posted when a boost selection view is made: shows its token count once it is set up.
 */
public class ChooseBoostsInitRunnable implements Runnable {
    private final ChooseBoostsView mView;

    public ChooseBoostsInitRunnable(ChooseBoostsView view) {
        mView = view;
    }

    @Override
    public void run() {
        mView.refreshCoinText();
    }
}
