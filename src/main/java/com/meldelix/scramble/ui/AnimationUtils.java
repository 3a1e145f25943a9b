package com.meldelix.scramble.ui;

import android.animation.Animator;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.meldelix.scramble.ui.base.BaseFragment;

import java.util.List;

/**
 * Builders for the view animations the screens use. Durations and offsets are in milliseconds; a
 * null interpolator keeps the default one.
 */
public final class AnimationUtils {

    private static final long PULSE_DURATION = 300;
    private static final float PULSE_SCALE = 1.2f;

    private AnimationUtils() {
    }

    public static AlphaAnimation makeAlphaAnimation(float fromAlpha, float toAlpha, long duration, long startOffset) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        return animation;
    }

    /**
     * Pivot given as fractions of the view's own size.
     */
    public static Animation makeScaleAnimationRelativeToSelf(float fromX, float toX, float fromY, float toY,
            float pivotX, float pivotY, long duration, Interpolator interpolator) {
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivotX,
                Animation.RELATIVE_TO_SELF, pivotY);
        return setUp(animation, duration, 0, interpolator);
    }

    public static Animation makeCenterScaleAnimation(float fromScale, float toScale, long duration, Interpolator interpolator) {
        return makeScaleAnimationRelativeToSelf(fromScale, toScale, fromScale, toScale, 0.5f, 0.5f, duration, interpolator);
    }

    /**
     * Moves the view horizontally by the given pixels.
     */
    public static Animation makeXTranslateAnimation(float fromX, float toX, long duration, long startOffset, Interpolator interpolator) {
        return setUp(new TranslateAnimation(fromX, toX, 0, 0), duration, startOffset, interpolator);
    }

    /**
     * Moves the view vertically, the values read by the given type (Animation.ABSOLUTE,
     * RELATIVE_TO_SELF or RELATIVE_TO_PARENT).
     */
    public static Animation makeYTranslateAnimation(int type, float fromY, float toY, long duration, Interpolator interpolator) {
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, type, fromY, type, toY);
        return setUp(animation, duration, 0, interpolator);
    }

    /**
     * Moves the view horizontally by fractions of its own width.
     */
    public static Animation makeXTranslateAnimationRelativeToSelf(float fromX, float toX, long duration, long startOffset,
            Interpolator interpolator) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        return setUp(animation, duration, startOffset, interpolator);
    }

    /**
     * Moves the view vertically by fractions of its own height.
     */
    public static Animation makeYTranslateAnimationRelativeToSelf(float fromY, float toY, long duration, long startOffset,
            Interpolator interpolator) {
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        return setUp(animation, duration, startOffset, interpolator);
    }

    public static AnimationSet buildAnimationSet(boolean shareInterpolator, boolean fillAfter, Animation... animations) {
        AnimationSet set = new AnimationSet(shareInterpolator);
        for (Animation animation : animations) {
            set.addAnimation(animation);
        }
        set.setFillAfter(fillAfter);
        return set;
    }

    /**
     * A token grows and shrinks back to its size once.
     */
    public static Animation pulseTokenAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1.0f, PULSE_SCALE, 1.0f, PULSE_SCALE, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(PULSE_DURATION / 2);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        return animation;
    }

    public static Point getCenterPivot(View view) {
        return new Point(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * Takes the view through the points one after the other, while the fragment is live. The view
     * is shown first.
     */
    public static void animateSeries(final View view, final List<AnimationPoint> points, final BaseFragment fragment) {
        animateSeries(view, points, 0, fragment);
    }

    private static void animateSeries(final View view, final List<AnimationPoint> points, final int index,
            final BaseFragment fragment) {
        if (index >= points.size() || (fragment != null && !fragment.isFragmentLive())) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        AnimationPoint point = points.get(index);
        view.animate().scaleX(point.mScale).scaleY(point.mScale).translationX(point.mTranslateX).alpha(point.mAlpha)
                .setDuration(point.mDuration).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animateSeries(view, points, index + 1, fragment);
                    }
                });
    }

    private static Animation setUp(Animation animation, long duration, long startOffset, Interpolator interpolator) {
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }
        return animation;
    }

    /**
     * Animation listener with empty callbacks; users override the ones they need.
     */
    public static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Animator listener with empty callbacks; users override the ones they need.
     */
    public static class SimpleAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * One step of AnimationUtils.animateSeries: the scale, horizontal offset (pixels) and alpha the
     * view reaches, and how long it takes to get there.
     */
    public static class AnimationPoint {
        public final float mScale;
        public final int mTranslateX;
        public final float mAlpha;
        public final long mDuration;

        public AnimationPoint(float scale, int translateX, float alpha, long duration) {
            mScale = scale;
            mTranslateX = translateX;
            mAlpha = alpha;
            mDuration = duration;
        }
    }
}
