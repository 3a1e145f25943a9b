/*
 * Counts a TextView's number up from a start value to an end value as an Android Animation,
 * computing each intermediate value from the interpolated time in the frame callback. Text updates
 * are throttled to about 30 per second, and an optional runnable fires as the count advances. An
 * end value of -1 shows an unknown-stat string instead of a number. Static helpers pick a duration
 * from old and new scores and build a 0-to-score roll-up with tick sounds, an end sound and an
 * optional grow-and-shrink pulse.
 */
package com.meldelix.scramble.ui.common;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.meldelix.scramble.Services;
import com.meldelix.scramble.paid.R;
import com.meldelix.toybox.utils.ThreadUtils;

public class CountUpTextAnimation extends Animation {

    private static final long COUNT_UP_DURATION = 2000L;
    /**
     * Integer division gives 33 ms as the smallest gap between text updates.
     */
    private static final long FPS_CAP = 1000L / 30L;

    private final TextView mTextView;

    private final long mEndPoints;
    /**
     * Time of the last text update. start resets it so the first throttle window begins when the
     * animation starts.
     */
    protected long mLastStep;

    private long mLastPoints;
    private final long mStartPoints;

    private String mCustomFormatString;
    private boolean mCancelled = false;
    private Runnable mOnPointChangeAction = null;

    public CountUpTextAnimation(TextView textView, long startPoints, long endPoints) {
        this(textView, startPoints, endPoints, null);
    }

    public CountUpTextAnimation(TextView textView, long startPoints, long endPoints, String customFormatString) {
        mTextView = textView;
        mStartPoints = startPoints;
        mEndPoints = endPoints;
        mLastPoints = mStartPoints;
        mCustomFormatString = customFormatString;
    }

    @Override
    public void start() {
        mLastStep = System.currentTimeMillis();
        super.start();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Long and float arithmetic yields a float, so Math.round returns an int. For start 0, end
        // 200 and time 0.25, the value is 50.
        int point = Math.round(mStartPoints + (mEndPoints - mStartPoints) * interpolatedTime);
        // Frames whose value falls below the last one are skipped, which keeps the count
        // non-decreasing; equal values still pass.
        if (mLastPoints <= point) {
            long now = System.currentTimeMillis();
            // The end value bypasses the throttle, so reaching it writes the final number
            // regardless of the 33 ms gap.
            if (now - mLastStep >= FPS_CAP || point == mEndPoints) {
                if (mEndPoints == -1) {
                    mTextView.setText(mTextView.getContext().getString(R.string.txt_stat_unknown));
                } else {
                    if (mCustomFormatString != null) {
                        mTextView.setText(String.format(mCustomFormatString, point));
                    } else {
                        mTextView.setText(String.valueOf(point));
                    }
                }
                mLastStep = now;
            }
            // Runs on every frame that passes the check above, even when the text was throttled or
            // the value is unchanged. Callers therefore count frames, not distinct points.
            if (mOnPointChangeAction != null) {
                mOnPointChangeAction.run();
            }
            mLastPoints = point;
        }
    }

    public void setOnPointChangeAction(Runnable action) {
        mOnPointChangeAction = action;
    }

    @Override
    public void cancel() {
        // Recorded so code can ask isCancelled after the animation stops.
        mCancelled = true;
        super.cancel();
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /**
     * Calculate the animation duration from the ratio of the new score to
     * the last score.
     */
    public static long calculateRollUpScoreAnimationDuration(int lastScore, int newScore) {
        long rollUpDuration;
        // A zero or negative last score gives 0 ms. Otherwise the duration scales with the score
        // ratio: a last score of 10 and a new score of 15 give 1.5 times 2000, or 3000 ms.
        if (lastScore > 0) {
            // small last scores use a fixed duration of 1 second
            if (lastScore < 3) {
                rollUpDuration = 1000L;
            } else {
                float diff = (float)newScore / (float)lastScore;
                rollUpDuration = (long)(diff * COUNT_UP_DURATION);
            }
        } else {
            rollUpDuration = 0;
        }
        return rollUpDuration;
    }

    public static void rollUpScore(final TextView view, final int highScore, final int score,
            final boolean playXP, final boolean roundCompleted, long duration, boolean playPointSound,
            final boolean withEffect, final boolean playXPEnd, final int customFinalSound) {
        // Always counts from zero, whatever the previous score was.
        final CountUpTextAnimation rollUpScoreAnimation = new CountUpTextAnimation(view, 0, score);
        if (score == highScore && playPointSound) {
            // only play xp sound if this is the high score
            rollUpScoreAnimation.setOnPointChangeAction(new Runnable() {
                private int count = 0;
                @Override
                public void run() {
                    // Plays the tick sound on the first run and on every third run after it,
                    // thinning the sound since the action runs on each frame.
                    if (count % 3 == 0) {
                        Services.getSoundManager().playSound(1032);
                    }
                    count++;
                }
            });
        }
        rollUpScoreAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) {  }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (withEffect) {
                    growAndShrinkScore(view);
                }
                if (playXPEnd) {
                    // When the round is completed, a non-negative custom sound wins, then the
                    // non-XP case, then the below-high-score case. Without a completed round, the
                    // default is kept.
                    int sound = 1049;
                    if (roundCompleted) {
                        if (customFinalSound >= 0) {
                            sound = customFinalSound;
                        } else if (!playXP) { // it's an opponents turn
                            sound = 1056;
                        } else if (score < highScore) { // not a high score
                            sound = 1053;
                        }
                    }
                    Services.getSoundManager().playSound(sound);
                }
            }
        });
        rollUpScoreAnimation.setDuration(duration);
        view.startAnimation(rollUpScoreAnimation);
    }
    
    public static void rollUpScore(final TextView view, final int highScore, final int score,
            final boolean playXP, final boolean roundCompleted, long duration, boolean playPointSound,
            final boolean withEffect, final int customFinalSound) {
        // Same as the full form, with the end sound enabled.
        rollUpScore(view, highScore, score, playXP, roundCompleted, duration, playPointSound, withEffect, true, customFinalSound);
    }

    public static void rollUpScore(final TextView view, final int highScore, final int score,
            final boolean playXP, final boolean roundCompleted, final long duration,
            final boolean playPointSound, final boolean withEffect) {
        // Adds -1 as the custom sound, which the end listener treats as none.
        rollUpScore(view, highScore, score, playXP, roundCompleted, duration, playPointSound, withEffect, true, -1);
    }

    static void growAndShrinkScore(final TextView view) {
        // To scale correctly, we need pivotX assuming the textview is wrapping the text.
        // If we are dealing with a fixed size textview, determine the position of the text
        final float pivotX;
        // A width other than wrap_content means the text may not fill the view, so the pivot must
        // sit over the text itself.
        if (view.getLayoutParams() == null || view.getLayoutParams().width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            Rect bounds = new Rect();
            String text = view.getText().toString();
            view.getPaint().getTextBounds(text, 0, text.length(), bounds);
            
            // The pivot is a fraction of the view width. Text 100 px wide in a 400 px view gives
            // 50 / 400 = 0.125 for left gravity and 0.875 for right gravity.
            float halfWidthOfText = (float) (bounds.width() >> 1) / view.getWidth();
            if ((view.getGravity() & Gravity.LEFT) == Gravity.LEFT) {
                pivotX = halfWidthOfText;
            } else if ((view.getGravity() & Gravity.RIGHT) == Gravity.RIGHT) {
                pivotX = 1 - halfWidthOfText;
            } else {
                pivotX = .5f;
            }
        } else {
            pivotX = .5f;
        }
        // The scale animation is created and started on the UI thread through ThreadUtils.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScaleAnimation anim = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, pivotX, 
                        Animation.RELATIVE_TO_SELF, .5f);
                // Three repeats in reverse give four 300 ms passes (grow, shrink, grow, shrink),
                // ending at normal size after 1.2 seconds.
                anim.setRepeatCount(3);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setDuration(300L);
                view.startAnimation(anim);
            }
        });
    }
}
