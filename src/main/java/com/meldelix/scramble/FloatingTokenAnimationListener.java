package com.meldelix.scramble;

import android.view.View;
import android.view.animation.Animation;

import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.gamescore.GameScoreView;

/**
 * The token flown onto the play button of the game score view has landed: it is hidden, the
 * button gets its full colour back and the token on it starts pulsing.
 */
public class FloatingTokenAnimationListener extends AnimationUtils.SimpleAnimationListener {
    private final GameScoreView mView;

    public FloatingTokenAnimationListener(GameScoreView view) {
        mView = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        GameScoreView.getFloatingToken(mView).setVisibility(View.GONE);
        GameScoreView.getPlayButton(mView).getBackground().setAlpha(255);
        GameScoreView.showPulsingToken(mView);
    }
}
