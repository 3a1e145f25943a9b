package com.meldelix.scramble;

import android.graphics.Color;
import android.view.animation.Animation;

import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.powerup.ChooseBoostsView;

/**
 * End of the token count's fade in the boost selection: shows the new count in its usual colour.
 */
public class CoinFadeAnimationListener extends AnimationUtils.SimpleAnimationListener {
    private final ChooseBoostsView mView;

    public CoinFadeAnimationListener(ChooseBoostsView view) {
        mView = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ChooseBoostsView.getCoinsText(mView).setTextColor(Color.WHITE);
        mView.refreshCoinText();
    }
}
