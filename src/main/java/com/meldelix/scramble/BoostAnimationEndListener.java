package com.meldelix.scramble;

import android.view.View;
import android.view.animation.Animation;

import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.powerup.ChooseBoostsFragment;

/**
 * End of the boost selection's exit animation: the view is hidden and the chosen boosts go to the
 * host.
 */
public class BoostAnimationEndListener extends AnimationUtils.SimpleAnimationListener {
    private final ChooseBoostsFragment mFragment;

    public BoostAnimationEndListener(ChooseBoostsFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ChooseBoostsFragment.getBoostsView(mFragment).setVisibility(View.GONE);
        BoostScreenCallback callback = mFragment.getBoostDelegate();
        if (callback != null) {
            callback.onBoostsChosen(ChooseBoostsFragment.getEquippedBoosts(mFragment));
        }
    }
}
