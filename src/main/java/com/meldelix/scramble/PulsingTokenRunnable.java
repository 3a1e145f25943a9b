package com.meldelix.scramble;

import android.view.animation.AnimationUtils;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.gamescore.GameScoreView;

/**
 * Posted once the pulsing token of the game score view sits over the play button: starts its
 * pulse.
 */
public class PulsingTokenRunnable implements Runnable {
    private final GameScoreView mView;

    public PulsingTokenRunnable(GameScoreView view) {
        mView = view;
    }

    @Override
    public void run() {
        GameScoreView.getPulsingToken(mView).startAnimation(
                AnimationUtils.loadAnimation(mView.getContext(), R.anim.pulse));
    }
}
