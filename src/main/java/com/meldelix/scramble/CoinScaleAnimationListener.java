package com.meldelix.scramble;

import android.view.animation.Animation;

import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.powerup.ChooseBoostsView;

/**
 * End of the coin's pulse in the boost selection: fades the token count out and in.
 */
public class CoinScaleAnimationListener extends AnimationUtils.SimpleAnimationListener {
    private final ChooseBoostsView mView;
    private final Animation mFadeAnimation;

    public CoinScaleAnimationListener(ChooseBoostsView view, Animation fadeAnimation) {
        mView = view;
        mFadeAnimation = fadeAnimation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ChooseBoostsView.getCoinsText(mView).startAnimation(mFadeAnimation);
    }
}
