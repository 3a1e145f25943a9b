/*
 * Chains an unlock celebration onto the end of an earlier animation. When that animation ends, it
 * starts the second animation set on the group, rebinds the tournament row with true, and emits
 * star particles from the group. It then schedules a StopAnimationRunnable to halt the particles
 * 3000 ms later. Only the end callback does any work.
 */
package com.meldelix.scramble;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.test.DebugFragment;
import com.meldelix.toybox.utils.ThreadUtils;

public class FlairAnimationListener implements Animation.AnimationListener {
    final DebugFragment fragment;
    final ViewGroup group;
    final AnimationSet animationSet;
    final View view;

    public FlairAnimationListener(DebugFragment fragment,
                                  ViewGroup group,
                                  AnimationSet animationSet,
                                  View view) {
        this.fragment = fragment;
        this.group = group;
        this.animationSet = animationSet;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.group.startAnimation(this.animationSet);
        this.fragment.bindTournamentRow(this.view, true);

        // The modifiers form two phases split at 500. Over 0–500, alpha goes from 0 to 255 and
        // scale from 0.5 to 1.0. Over 500–1000, scale returns to 0.5 and alpha to 0. The travel
        // distance of 75 dp is converted to pixels for the fragment's context.
        final ParticleSystem particleSystem = new ParticleSystem(this.fragment.getContext(),
                10, R.drawable.unlock_flair_star, 1000)
                .addModifier(new AlphaModifier(0, 255, 0, 500))
                .addModifier(new ScaleModifier(0.5f, 1.0f, 0, 500))
                .setTravelDistance(UiUtils.dpToPx(this.fragment.getContext(), 75))
                .addModifier(new ScaleModifier(1.0f, 0.5f, 500, 1000))
                .addModifier(new AlphaModifier(255, 0, 500, 1000))
                .setGravity(Gravity.CENTER);
        particleSystem.emit(this.group, 10);

        // The particle system is stopped only by this delayed runnable, which runs on the UI
        // thread after 3000 ms.
        ThreadUtils.runOnUiThreadDelayed(new StopAnimationRunnable(this, particleSystem), 3000);
    }
}
