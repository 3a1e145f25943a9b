/*
 * Shows tournament experience as "current/max" text beside a fill bar scaled along X.
 * setExperience sets the values at once, while animateExperienceBar grows the bar and updates the
 * text frame by frame through one shared runnable. The animation also plays throttled tick sounds,
 * a closing sound, and notifies the listener once. The per-frame fields are shared by the running
 * animation, so starting a second one while the first runs would mix their state.
 */
package com.meldelix.scramble.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.meldelix.scramble.Services;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.toybox.utils.ThreadUtils;

public class TournamentExperienceBarView extends FrameLayout {
  private View mBarFill;  // The fill bar that animates as you level up.
  TextView mCurrentExperienceTextView;
  TournamentExperienceBarListener mListener;

  // Per-frame animation state.
  long mLastFrameProgressValue;
  long mThisFrameProgressValue;
  long mAnimateToThisFrame;
  /**
   * A single runnable is reused; mText is overwritten each changed frame, so a pending run shows
   * the newest text.
   */
  ExperienceBarRunnable mExperienceBarTextUpdater = new ExperienceBarRunnable();
  long mNow;
  /**
   * The earliest time the next tick sound may play; it starts at 0, so the first frame always
   * plays.
   */
  long mSoundPlayUnlocked;
  /**
   * The minimum gap in milliseconds between tick sounds, e.g. about 20 ticks over a one-second
   * animation.
   */
  static long XP_TICK_DURATION = 50; //ms

  public TournamentExperienceBarView(Context context) {
    super(context);
    this.initialize();
  }

  public TournamentExperienceBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initialize();
  }

  public TournamentExperienceBarView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.initialize();
  }

  private void initialize() {
    // Inflate the layout
    LayoutInflater.from(getContext()).inflate(R.layout.tournament_level_bar, this);

    // Local references to variables within the layout
    this.mBarFill = this.findViewById(R.id.experience_bar_fill);
    this.mCurrentExperienceTextView = (TextView) this.findViewById(R.id.experience_text_view);
    // Scale the fill from its left edge.
    this.mBarFill.setPivotX(0);
    this.mBarFill.setPivotY(0.5f);
  }

  public void setListener(TournamentExperienceBarListener listener) {
    this.mListener = listener;
  }

  public void setExperience(long current, long max) {
    // Make sure we don't go over max.
    current = Math.max(Math.min(current, max), 0);
    // A max of 0 or less is treated as max level. Example: (150, 100) clamps current to 100 and
    // shows "100/100" with a full bar.
    if (max > 0) {
      this.mCurrentExperienceTextView.setText(this.getContext().getString(R.string.tournament_experience_bar_prefix, current, max));
      this.mBarFill.setScaleX(Math.min((float) current / (float) max, 1.0f));
    } else {
      this.setExperienceMaxLevel();
    }
  }

  public void setExperienceMaxLevel() {
    this.mCurrentExperienceTextView.setText(this.getContext().getString(R.string.tournament_experience_bar_max_level));
    this.mBarFill.setScaleX(1.0f);
  }

  public void animateExperienceBar(long current, long next, long max, long duration) {
    // Clamp all values to be non-negative.
    final long clampedCurrent = Math.max(current, 0);
    final long clampedNext = Math.max(next, 0);
    final long clampedMax = Math.max(max, 0);

    // Example: current 40, next 130, max 100 gives an initial value of 40 and a delta of 60, and
    // the bar scales from 0.4 to 1.0.
    final long initialValue = Math.min(clampedCurrent, clampedNext);
    final long delta = Math.min(clampedNext, clampedMax) - initialValue;
    this.mCurrentExperienceTextView.setText(this.getContext().getString(R.string.tournament_experience_bar_prefix, initialValue, clampedMax));
    final String levelUpString = this.getContext().getString(R.string.tournament_experience_bar_level_up);
    // Only X scales, from the initial to the next fraction capped at 1, with the pivot at x 0 so
    // the fill grows from its left edge.
    Animation a = new ScaleAnimation(clampedMax > 0 ? Math.min((float)initialValue / clampedMax, 1.0f) : 1.0f, clampedMax > 0 ? Math.min((float) clampedNext / clampedMax, 1.0f) : 1.0f, 1.0f, 1.0f, 0.0f, 0.5f) {
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // Only update while the animation is still running.
        if (!this.hasEnded()) {
          // The count is rounded per frame, and the text is posted only when this whole number
          // changes.
          mThisFrameProgressValue = Math.round(delta * interpolatedTime);
          if (mThisFrameProgressValue != mLastFrameProgressValue) {
            mLastFrameProgressValue = mThisFrameProgressValue;
            mAnimateToThisFrame = initialValue + mThisFrameProgressValue;
            // Once the displayed value reaches max, the text switches to the level-up string
            // instead of "max/max".
            if (mAnimateToThisFrame >= clampedMax) {
              mExperienceBarTextUpdater.mText = levelUpString;
              ThreadUtils.runOnUiThread(mExperienceBarTextUpdater);
            } else {
              mExperienceBarTextUpdater.mText = getContext().getString(R.string.tournament_experience_bar_prefix, mAnimateToThisFrame, clampedMax);
              ThreadUtils.runOnUiThread(mExperienceBarTextUpdater);
            }
          }

          // Throttle the tick sound.
          mNow = System.currentTimeMillis();
          if (mNow >= mSoundPlayUnlocked) {
            Services.getSoundManager().playSound(1100);
            // Each tick blocks further tick sounds for XP_TICK_DURATION milliseconds.
            mSoundPlayUnlocked = mNow + XP_TICK_DURATION;
          }
        }
      }
    };

    a.setDuration(duration);
    // The bar keeps its final scale after the animation ends instead of snapping back.
    a.setFillAfter(true);
    a.setAnimationListener(new AnimationUtils.SimpleAnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        Services.getSoundManager().playSound(1101);
        if (mListener != null) {
          // maxReached is true when next reaches or passes max, which in the example above with
          // next 130 and max 100 is true.
          mListener.onExperienceBarAnimationComplete(clampedNext >= clampedMax);
          // Clear the listener so it is only notified once.
          mListener = null;
        }
      }
    });

    this.mBarFill.startAnimation(a);
  }

  /**
   * Sets the experience text to whatever mText holds when it runs on the UI thread.
   */
  public class ExperienceBarRunnable implements Runnable {
    public String mText;

    @Override
    public void run() {
      mCurrentExperienceTextView.setText(mText);
    }
  }

  public interface TournamentExperienceBarListener {
    void onExperienceBarAnimationComplete(boolean maxReached);
  }
}
