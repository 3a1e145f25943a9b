package com.meldelix.scramble.ui.dailychallenge;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class DailyChallengeAnimations
{

    /**
     * Perform a like-button-style animation
     *
     * @param view - the token image we want to animate
     * @param swapIcon - if this is true, the token icon is swapped for the completed icon when the first step ends
     * @param scaleFactor - the scale reached at the top of the first bump
     * @param duration - the total duration of the animation
     * @param midAnimBlock - the block to be called when the second step ends
     * @param endAnimBlock - the block to be called at the end of the animation
     */
    public static void animateDailyChallengeToken(final ImageView view,
                                            final boolean swapIcon,
                                            float scaleFactor,
                                            long duration,
                                            final Runnable midAnimBlock,
                                            final Runnable endAnimBlock) {

        // One scale animation per step
        final List<Animation> animations = new ArrayList<Animation>();

        // Setup the particular size to bump to in the middle
        final float smallerBump = (float) (scaleFactor - 1.0) / 4;

        // Sizes at each animation end
        final float[] sizes = {1, scaleFactor, 1, 1 + smallerBump, 1};

        // Create an animation for each
        // First create each animation block, then run them with nested listeners
        long sizeDuration = duration / (sizes.length - 1);
        {
            Point centerPivot = AnimationUtils.getCenterPivot(view);
            // Each step scales from sizes[i-1] to sizes[i], giving four steps of equal length.
            // With scaleFactor 1.4 and duration 800, smallerBump is 0.1, so the scale goes 1 → 1.4
            // → 1 → 1.1 → 1 at 200 ms per step.
            for (int i = 1; i < sizes.length; i++) {
                float start = sizes[i-1];
                float end = sizes[i];
                Animation anim = new ScaleAnimation(start, end, start, end, centerPivot.x, centerPivot.y);
                anim.setDuration(sizeDuration);
                // Each step keeps its end scale, so the next step starts from the same size
                // without a visible jump.
                anim.setFillAfter(true);
                animations.add(anim);
            }
        }

        // Every step except the last gets a listener that starts the next step. An Animation holds
        // one listener, so the mid and end listeners set below replace these for steps 1 and the
        // last.
        for (int i = 0; i < animations.size() - 1; i++) {
            final Animation nextAnimation = animations.get(i+1);
            final boolean isFirstAnimation = i == 0;
            animations.get(i).setAnimationListener(new AnimationUtils.SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The icon swap happens only once, at the end of the first step, while the
                    // token is at its largest.
                    if (swapIcon && isFirstAnimation) {
                        view.setImageResource(R.drawable.icon_dc_completed);
                    }
                    view.startAnimation(nextAnimation);
                }
            });
        }

        // Add listener for mid-animation block
        if (midAnimBlock != null) {
            // Step 1 is the return from scaleFactor to 1, so midAnimBlock runs when the token is
            // back at normal size.
            animations.get(1).setAnimationListener(new AnimationUtils.SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    midAnimBlock.run();
                    // This listener replaces the chaining one, so start the next step here
                    view.startAnimation(animations.get(2));
                }
            });
        }

        // Add listener for end-animation block
        if (endAnimBlock != null) {
            // The last step has no chaining listener, so this one replaces nothing and ends the
            // sequence.
            animations.get(animations.size() - 1).setAnimationListener(new AnimationUtils.SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    endAnimBlock.run();
                }
            });
        }

        // Only the first step is started here; the listeners start the rest in order.
        view.startAnimation(animations.get(0));
    }

    /**
     * Reveals the boxes one at a time, in list order. Each box fades in and grows to 1.25 over 200
     * ms, then shrinks back over 200 ms. endAnimBlock is attached to every box's collapse, so it
     * runs once per box. An empty list does nothing and does not run endAnimBlock.
     */
    public static void revealDailyChallengeRewardBoxes(List<ViewGroup> viewGroups, final Runnable endAnimBlock) {
        if (!CollectionUtils.isEmpty(viewGroups)) {
            // Works on a copy so that removing the head leaves the caller's list unchanged.
            final List<ViewGroup> viewGroupsEdit = new ArrayList<ViewGroup>(viewGroups);
            final View view = viewGroupsEdit.remove(0);
            // The box becomes visible just before the fade starts. The alpha starts at 0, so the
            // box does not flash at full opacity.
            view.setVisibility(View.VISIBLE);
            Point centerPivot = AnimationUtils.getCenterPivot(view);

            AnimationSet fadeInAndExpand = new AnimationSet(true);
            fadeInAndExpand.addAnimation(new AlphaAnimation(0.0f, 1.0f));
            fadeInAndExpand.addAnimation(new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f, centerPivot.x, centerPivot.y));
            fadeInAndExpand.setDuration(200);
            fadeInAndExpand.setFillAfter(true);

            final Animation collapse = new ScaleAnimation(1.25f, 1.0f, 1.25f, 1.0f, centerPivot.x, centerPivot.y);
            collapse.setDuration(200);
            collapse.setFillAfter(true);

            fadeInAndExpand.setAnimationListener(new AnimationUtils.SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.startAnimation(collapse);
                    // The next box starts when this one reaches full size, so this box's collapse
                    // overlaps the next box's fade-in.
                    revealDailyChallengeRewardBoxes(viewGroupsEdit, endAnimBlock);
                }
            });

            if (endAnimBlock != null) {
                collapse.setAnimationListener(new AnimationUtils.SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        endAnimBlock.run();
                    }
                });
            }
            view.startAnimation(fadeInAndExpand);
        }
    }

    /**
     * endAnimBlock is called without a null check, so callers must pass one.
     */
    public static void openRewardBox(final View rewardBox, View rewardItem, long duration, final Runnable endAnimBlock) {
        // Box drops down by four times its height.
        final TranslateAnimation dropDown = new TranslateAnimation(0, 0, 0, rewardBox.getMeasuredHeight() * 4);
        dropDown.setInterpolator(new DecelerateInterpolator(2.0f));
        dropDown.setDuration(duration);
        dropDown.setFillAfter(true);

        int[] location = new int[2];
        rewardItem.getLocationOnScreen(location);
        // Item swings open 150 degrees and slides left by its width.
        AnimationSet swingOpenAndToss = new AnimationSet(true);
        swingOpenAndToss.setInterpolator(new DecelerateInterpolator(2.0f));
        // The rotation pivots half the item's width to the left of its top-left corner.
        swingOpenAndToss.addAnimation(new RotateAnimation(0,-150, -rewardItem.getMeasuredWidth() / 2, 0));
        swingOpenAndToss.addAnimation(new TranslateAnimation(0, -rewardItem.getMeasuredWidth(), 0, 0));
        swingOpenAndToss.setDuration(duration);
        swingOpenAndToss.setFillAfter(true);

        // The end block is tied to the box's drop. The item's animation has the same duration, so
        // it finishes at the same time.
        dropDown.setAnimationListener(new AnimationUtils.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                endAnimBlock.run();
            }
        });

        rewardBox.startAnimation(dropDown);
        rewardItem.startAnimation(swingOpenAndToss);
    }
}
