package com.meldelix.scramble;

import android.view.View;
import android.view.animation.Animation;

import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.powerup.PowerUpHelpFragment;

/**
 * End of the help's close animation: hides the help and its background, tells the host and takes
 * the help off the screen.
 */
public class PowerUpHelpDismissAnimationListener extends AnimationUtils.SimpleAnimationListener {
    private final PowerUpHelpFragment mFragment;

    public PowerUpHelpDismissAnimationListener(PowerUpHelpFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        PowerUpHelpFragment.getHelpView(mFragment).setVisibility(View.INVISIBLE);
        PowerUpHelpFragment.getBlackBackground(mFragment).setVisibility(View.INVISIBLE);
        PowerUpHelpListener listener = mFragment.getPowerUpDelegate();
        if (listener != null) {
            listener.onPowerUpHelpClosed();
        }
        if (mFragment.getFragmentManager() != null) {
            mFragment.getFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
        }
    }
}
