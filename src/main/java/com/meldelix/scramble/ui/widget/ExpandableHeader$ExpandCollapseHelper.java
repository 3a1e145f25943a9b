package com.meldelix.scramble.ui.widget;

import android.view.View;
import android.widget.LinearLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Animates a view's height between 0 and its natural height. Starting an expand or collapse
 * cancels one still running on the same view.
 */
class ExpandableHeader$ExpandCollapseHelper
{
    private static ValueAnimator sAnimator;
    private static final Map<View, ValueAnimator> sAnimators = new WeakHashMap<View, ValueAnimator>();
    
    private ExpandableHeader$ExpandCollapseHelper() {
    }
    
    public static void collapse(final View view, final boolean animated) {
        cancelRunning(view);
        // Starts from the current height, so a collapse that interrupts an expand shrinks from
        // wherever the expand stopped.
        ExpandableHeader$ExpandCollapseHelper.sAnimator = slideAnimator(view, view.getHeight(), 0);
        ExpandableHeader$ExpandCollapseHelper.sAnimator.setDuration(animated ? 200L : 0L);
        ExpandableHeader$ExpandCollapseHelper.sAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator2) {
            }
            
            @Override
            public void onAnimationEnd(final Animator animator2) {
                // 8 is View.GONE. It is applied only at the end so the view stays visible while
                // its height shrinks.
                view.setVisibility(View.GONE);
            }
            
            @Override
            public void onAnimationCancel(final Animator animator2) {
            }
            
            @Override
            public void onAnimationRepeat(final Animator animator2) {
            }
        });
        ExpandableHeader$ExpandCollapseHelper.sAnimator.start();
    }
    
    public static void expand(final View view, final boolean animated) {
        cancelRunning(view);
        // 0 is View.VISIBLE. Both measure specs use mode 0 (UNSPECIFIED), so getMeasuredHeight is
        // the full height the content wants with no limit.
        view.setVisibility(View.VISIBLE);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        (ExpandableHeader$ExpandCollapseHelper.sAnimator = slideAnimator(view, 0, view.getMeasuredHeight())).setDuration(animated ? 200L : 0L);
        ExpandableHeader$ExpandCollapseHelper.sAnimator.start();
    }
    
    /** Cancels the animation still running on this view, if any. */
    private static void cancelRunning(final View view) {
        final ValueAnimator running = sAnimators.get(view);
        if (running != null && running.isRunning()) {
            running.cancel();
        }
    }
    
    /** The new animation becomes the view's own, which the next expand or collapse of the view cancels. */
    private static ValueAnimator slideAnimator(final View view, final int start, final int end) {
        final ValueAnimator animator = ValueAnimator.ofInt(new int[] { start, end });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animationSequence) {
                // Update height
                final int intValue = (Integer) animationSequence.getAnimatedValue();
                // The view's parent must be a LinearLayout, otherwise this cast fails on the first
                // frame.
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
                layoutParams.height = intValue;
                view.setLayoutParams(layoutParams);
            }
        });
        sAnimators.put(view, animator);
        // The entry is dropped once this animation ends, so the map does not keep the view alive.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animator2) {
                if (sAnimators.get(view) == animator2) {
                    sAnimators.remove(view);
                }
            }
        });
        return animator;
    }
}
