/*
 * Shows the user's ticket balance together with a spin button, a countdown to the next spin, or a
 * tournament display. refreshUI reads spin availability from the user center and the balance from
 * the ticket manager. Both tournament modes persist across refreshes, while the other two are
 * chosen by whether a spin is available. The last displayed balance is kept so that an increase
 * can count up and show a floating bonus label.
 */
package com.meldelix.scramble.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.widget.Button;
import com.meldelix.scramble.ui.widget.TextView;

/**
 * View that displays your spins and tokens.
 */
public class TicketBarView extends FrameLayout {
  public static final int MODE_SPIN_POWER_UP = 0;
  public static final int MODE_SPIN_BUTTON = 1;
  public static final int MODE_TOURNAMENT_BRACKET = 2;
  public static final int MODE_TOURNAMENT_START_COUNTDOWN = 3;
  /**
   * In milliseconds, shared by the count-up and by the floating bonus label's move and fade.
   */
  private static final long GRANT_COUNT_UP_DURATION = 1000;

  private int mCurrentTicketCount;  // Hold this so we can animate back up from it

  /**
   * Starts at -1 so the first setDisplayMode call, made by the refresh in initialize, always
   * applies visibilities, since that method ignores a mode equal to the current one.
   */
  private int mDisplayMode = -1;

  private Button mStoreButton;
  private Button mSpinButton;
  private TextView mSpinTimerTextView;
  private View mSpinTimerSection;
  private TextView mBracketCountdown;
  private TextView mTicketTextView;
  private TextView mTicketGrantTextView;

  public TicketBarView(Context context) {
    super(context);
    this.initialize(context);
  }

  public TicketBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initialize(context);
  }

  public TicketBarView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.initialize(context);
  }

  private void initialize(Context context) {
    // Inflate the layout
    LayoutInflater.from(context).inflate(R.layout.ticket_bar_view, this);

    // Get the buttons and textviews from the view since we'll need them a lot.
    this.mStoreButton = (Button)this.findViewById(R.id.ticket_bar_get_tokens_btn);
    this.mSpinButton = (Button)this.findViewById(R.id.ticket_bar_spin_button);
    this.mSpinTimerTextView = (TextView)this.findViewById(R.id.ticket_bar_spin_timer_text);
    this.mSpinTimerSection = this.findViewById(R.id.ticket_bar_spin_timer);
    this.mBracketCountdown = (TextView)this.findViewById(R.id.ticket_bar_bracket_countdown);
    this.mTicketTextView = (TextView)this.findViewById(R.id.ticket_bar_tickets);
    this.mTicketGrantTextView = (TextView)this.findViewById(R.id.ticket_bar_tickets_grant_text);

    // The first refresh needs every view above, and it sets mCurrentTicketCount to the real
    // balance without animating.
    this.refreshUI();
  }

  /**
   * Return the current display mode.
   * @return Current display mode as an int.
   */
  public int getDisplayMode() {
    return this.mDisplayMode;
  }

  /**
   * Set the display mode, updating the view as needed.
   * @param displayMode MODE_SPIN_POWER_UP, MODE_SPIN_BUTTON, MODE_TOURNAMENT_BRACKET or MODE_TOURNAMENT_START_COUNTDOWN.
   */
  public void setDisplayMode(int displayMode) {
    // Visibilities change only on a mode transition, so repeated calls in the same mode do nothing
    // here.
    if (this.mDisplayMode != displayMode) {
      this.mDisplayMode = displayMode;
      if (this.mDisplayMode == MODE_TOURNAMENT_START_COUNTDOWN) {
        this.mSpinTimerSection.setVisibility(View.GONE);
        this.mSpinButton.setVisibility(View.GONE);
        this.mBracketCountdown.setVisibility(View.VISIBLE);
      } else if (this.mDisplayMode == MODE_SPIN_BUTTON) {
        this.mSpinTimerSection.setVisibility(View.GONE);
        this.mSpinButton.setVisibility(View.VISIBLE);
        this.mBracketCountdown.setVisibility(View.GONE);
      } else if (this.mDisplayMode == MODE_TOURNAMENT_BRACKET) {
        this.mSpinTimerSection.setVisibility(View.GONE);
        this.mSpinButton.setVisibility(View.GONE);
        this.mBracketCountdown.setVisibility(View.GONE);
      } else {
        // MODE_SPIN_POWER_UP
        this.mSpinButton.setVisibility(View.GONE);
        this.mBracketCountdown.setVisibility(View.GONE);
        // Any mode value not matched above lands in this branch; the timer section is shown only
        // if setTimerValue finds a countdown string.
        this.setTimerValue();
      }
    }
  }

  public View getStoreButton() {
    return this.mStoreButton;
  }

  public View getSpinButton() {
    return this.mSpinButton;
  }

  public void refreshUIFromEnergyTicker() {
    // Ticks are ignored only while a spin is available and the mode is not power-up. In a
    // tournament mode with no spin, the ticket text still refreshes while the mode stays
    // unchanged.
    if (!ManagerRegistry.getUserCenter().hasSpin() || this.mDisplayMode == MODE_SPIN_POWER_UP) {
      this.refreshUI(false);
    }
  }

  public void refreshUIWithAnimation() {
    this.refreshUI(true);
  }

  public void refreshUI() {
    this.refreshUI(false);
  }

  public void refreshUI(boolean animateToCurrentValues) {
    // If we're in non-standard mode, keep it that way... Otherwise, check the state of spins to run the timer.
    if (this.mDisplayMode != TicketBarView.MODE_TOURNAMENT_BRACKET && this.mDisplayMode != TicketBarView.MODE_TOURNAMENT_START_COUNTDOWN) {
      // Check if we need to set the timer value.
      if (ManagerRegistry.getUserCenter().hasSpin()) {
        this.setDisplayMode(TicketBarView.MODE_SPIN_BUTTON);
      } else {
        this.setDisplayMode(TicketBarView.MODE_SPIN_POWER_UP);
        // This is called again because setDisplayMode skips unchanged modes, so without it the
        // countdown text would freeze on every tick after the first.
        this.setTimerValue();
      }
    }

    int tokenBalance = ManagerRegistry.getTicketManager().getTicketBalance();
    // Example: previous count 5 and balance 8 with animation on counts 5 to 8 and floats "3"; in
    // spin-button mode the text is set directly.
    this.setOrAnimateGrants(animateToCurrentValues && this.mDisplayMode != TicketBarView.MODE_SPIN_BUTTON, this.mTicketTextView, this.mTicketGrantTextView, (long) this.mCurrentTicketCount, tokenBalance);
    // Stored after the update, so the next animated refresh counts up from this value.
    this.mCurrentTicketCount = tokenBalance;
  }

  /**
   * Returns true only when a non-empty countdown was written and its section made visible.
   */
  private boolean setTimerValue() {
    boolean updateTriggered = false;
    final String formattedTimeUntilNextSpin = ManagerRegistry.getUserCenter().getFormattedTimeUntilNextSpin();
    if (TextUtils.isEmpty(formattedTimeUntilNextSpin)) {
      this.mSpinTimerSection.setVisibility(View.GONE);  // hide the timer if there's no countdown.
    } else {
      // Set the tick value of the spin timer.
      this.mSpinTimerTextView.setText(formattedTimeUntilNextSpin);
      this.mSpinTimerSection.setVisibility(View.VISIBLE);
      updateTriggered = true;
    }

    return updateTriggered;
  }

  private void setOrAnimateGrants(boolean animate, final TextView textView, final TextView growingTextView, long current, long updated) {
    // Animation runs only for a strict increase; an equal or lower balance is written directly,
    // and a negative one is shown as blank text.
    if(animate && (updated - current) > 0) {
      Animation a = new CountUpTextAnimation(textView, current, updated);
      a.setDuration(GRANT_COUNT_UP_DURATION);
      textView.startAnimation(a);

      AnimationSet set = new AnimationSet(false);
      // The bonus label rises from half to a full height of itself above its place while fading
      // from opaque to transparent over the same second.
      set.addAnimation(AnimationUtils.makeYTranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5f, -1.0f, GRANT_COUNT_UP_DURATION, null));
      set.addAnimation(AnimationUtils.makeAlphaAnimation(1.0f, 0.0f, GRANT_COUNT_UP_DURATION, 0));

      set.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          growingTextView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // INVISIBLE rather than GONE keeps the label's layout space, so the bar does not reflow
          // when the label hides.
          growingTextView.setVisibility(View.INVISIBLE);
          invalidate();
        }
      });
      // The label shows the difference, e.g. 8 - 5 = 3, formatted through the bonus_value string.
      growingTextView.setText(this.getContext().getString(R.string.bonus_value, updated - current));
      growingTextView.startAnimation(set);
    } else {
      // Animate is false or we're not at higher ticket count.
      if (updated < 0) {
        textView.setText("");
      } else {
        textView.setText(String.valueOf(updated));
      }
    }
  }
}
