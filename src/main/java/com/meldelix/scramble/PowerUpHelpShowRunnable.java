package com.meldelix.scramble;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.meldelix.scramble.ui.powerup.PowerUpHelpFragment;

/**
 * Posted once the help is laid out: shows the dim background and grows the help view from its
 * centre, the reverse of the close animation.
 */
public class PowerUpHelpShowRunnable implements Runnable {
    private final PowerUpHelpFragment mFragment;

    public PowerUpHelpShowRunnable(PowerUpHelpFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void run() {
        PowerUpHelpFragment.getBlackBackground(mFragment).setVisibility(View.VISIBLE);
        View helpView = PowerUpHelpFragment.getHelpView(mFragment);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(300L);
        helpView.setVisibility(View.VISIBLE);
        helpView.startAnimation(scaleAnimation);
    }
}
