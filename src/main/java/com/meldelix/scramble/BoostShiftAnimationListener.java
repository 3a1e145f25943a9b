package com.meldelix.scramble;

import android.view.View;
import android.view.animation.Animation;

import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.powerup.ChooseBoostsView;

/**
 * End of a picked boost's slide one slot to the left in the boost selection: places its overlay
 * at that slot for good, where addSelectedOverlay would put it.
 */
public class BoostShiftAnimationListener extends AnimationUtils.SimpleAnimationListener {
    private final ChooseBoostsView mView;
    private final int mShiftIndex;

    public BoostShiftAnimationListener(ChooseBoostsView view, int shiftIndex) {
        mView = view;
        mShiftIndex = shiftIndex;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View overlay = ChooseBoostsView.getBoostSlots(mView)[mShiftIndex - 1];
        View target = ChooseBoostsView.getBoostViews(mView)[mShiftIndex - 1];
        float density = mView.getResources().getDisplayMetrics().density;
        overlay.clearAnimation();
        ChooseBoostsView.setViewPosition(overlay, (int) (target.getLeft() - density * 5.0F),
                (int) (target.getTop() - density * 8.0F), Boolean.FALSE);
    }
}
