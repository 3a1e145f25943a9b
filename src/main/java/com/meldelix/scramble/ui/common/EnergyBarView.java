/*
 * Shows the player's token count, a countdown to the next token and an optional rewards button,
 * and forwards taps to an EnergyBarDelegate. The constructors call initialize() to inflate the
 * layout and wire listeners. The owner then calls setDelegate, setup and, on each tick,
 * setTimerValue. updateSessionMBadge is called separately to show or hide the rewards badge. Every
 * delegate callback is skipped while no delegate is set.
 */
package com.meldelix.scramble.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sessionm.api.SessionM;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.ScrambleUIUtils;
import com.meldelix.scramble.ui.widget.TextView;

public class EnergyBarView extends LinearLayout {

  /**
   * Callbacks the owning screen implements; shouldShowSessionM lets it hide the rewards button and
   * badge on its screen.
   */
  public interface EnergyBarDelegate {
    public boolean shouldShowSessionM();

    /**
     * isLongClick is true from the icon or count long-press listener, and false from a short tap
     * on those views or on a paused timer.
     */
    void onTokenClicked(boolean isLongClick);

    void onStoreClicked();
    
    void onSessionMClicked();
    
  }

  private TextView mTokenCount;
  private TextView mTokenBadge;
  private TextView mTimerValue;
  private TextView mTimerLabel;
  private TextView mSessionMBadge;
  private LinearLayout mTimerContainer;
  private ImageButton mTokenButton;
  private ImageButton mSessionMButton;
  private ImageView mSessionMDivider;
  private View mClickContainer;
  /**
   * Package-private and may be null; each listener checks it before calling.
   */
  EnergyBarDelegate mDelegate;
  
  public void setDelegate(EnergyBarDelegate delegate) {
    this.mDelegate = delegate;
  }
  
  public void setup(int tokens, long timeRemaining, boolean isPaused) {
    // The button shows only when the app config allows it and the delegate, if any, does not
    // refuse; with no delegate and config true it is shown.
    boolean showSessionM = !(mDelegate != null && !mDelegate.shouldShowSessionM()) && ScrambleAppConfig.shouldShowSessionMIcon();
    mSessionMButton.setVisibility(showSessionM ? View.VISIBLE : View.GONE);
    mSessionMDivider.setVisibility(showSessionM ? View.VISIBLE : View.GONE);
    // A negative count is treated as unknown: the number is blanked and the timer made INVISIBLE,
    // so it keeps its space in the layout.
    if (tokens < 0) {
      mTokenCount.setText("");
      mTokenBadge.setVisibility(View.GONE);
      mTimerContainer.setVisibility(View.INVISIBLE);
    } else if (isPaused) {
      mTokenCount.setText(Integer.toString(tokens));
      mTimerLabel.setText(getContext().getString(R.string.txt_regeneration_paused));
      mTimerValue.setText(getContext().getString(R.string.txt_click_for_details));
      // While paused the timer area becomes tappable and acts like a short tap on the token icon;
      // the next branch clears this listener again.
      mTimerContainer.setOnClickListener(mTokenClickListener);
      mTimerContainer.setVisibility(View.VISIBLE);
      mTokenBadge.setVisibility(View.VISIBLE);
    } else {
      mTokenCount.setText(Integer.toString(tokens));
      mTimerLabel.setText(getContext().getString(R.string.txt_new_token));
      mTimerContainer.setOnClickListener(null);
      mTokenBadge.setVisibility(View.GONE);
      // isPaused is always false here, so a zero or negative time hides the timer.
      setTimerValue(timeRemaining, isPaused);
    }
  }

  public EnergyBarView(Context context) {
    super(context);
    initialize();
  }

  public EnergyBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  @SuppressLint("NewApi")
  public EnergyBarView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  /**
   * A field initializer, so it is already assigned when initialize() runs after super() in each
   * constructor.
   */
  private View.OnClickListener mTokenClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (mDelegate != null) {
        mDelegate.onTokenClicked(false);
      }
    }
  };
  
  /**
   * timeToNextToken is in seconds and is scaled to milliseconds for formatting, e.g. 90 becomes
   * 90000; a non-positive value while paused leaves the container as it is.
   */
  public void setTimerValue(long timeToNextToken, boolean isPaused) {
    // Once the timer has run out, hide the timer container unless
    // regeneration is paused.
    if (timeToNextToken > 0) {
      mTimerContainer.setVisibility(View.VISIBLE);
      mTimerValue.setText(ScrambleUIUtils.getTimeRemainingString(timeToNextToken*1000, getContext()));
    } else if (!isPaused) {
      mTimerContainer.setVisibility(View.INVISIBLE);
    }
  }

  private void initialize() {
    // Inflates into this view, so the findViewById calls below see the bar's children.
    LayoutInflater.from(getContext()).inflate(R.layout.token_bar_view, this);
    OnLongClickListener token_long_click_listener = new OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (mDelegate != null) {
          mDelegate.onTokenClicked(true);
        }
        // Returning true consumes the long-press, so the short-click listener does not also fire.
        return true;
      }
    };
    
    mTokenButton = (ImageButton) findViewById(R.id.token_icon);    
    mTokenButton.setOnClickListener(mTokenClickListener);
    mTokenButton.setOnLongClickListener(token_long_click_listener);
    mTokenCount = (TextView) findViewById(R.id.token_count);
    mTokenCount.setOnClickListener(mTokenClickListener);
    mTokenCount.setOnLongClickListener(token_long_click_listener);
    mTokenBadge = (TextView) findViewById(R.id.token_badge);
    mTokenBadge.setVisibility(View.GONE);
    
    mTimerContainer = (LinearLayout) findViewById(R.id.timer);
    mTimerLabel = (TextView) mTimerContainer.findViewById(R.id.txt_new_token_in);
    mTimerValue = (TextView) mTimerContainer.findViewById(R.id.txt_timer_value);

    mClickContainer = findViewById(R.id.btn_get_tokens);
    // The store button is optional in the layout, so it is only wired when found.
    if (mClickContainer != null) {
      mClickContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mDelegate != null) {
            mDelegate.onStoreClicked();
          }
        }
      });
    }

    mSessionMButton = (ImageButton) findViewById(R.id.energy_bar_portal_button);
    mSessionMBadge = (TextView) findViewById(R.id.energy_bar_session_m_badge);
    // Starts hidden; only updateSessionMBadge makes it visible.
    mSessionMBadge.setVisibility(View.GONE);

    mSessionMDivider = (ImageView) findViewById(R.id.energy_bar_left_divider);
    mSessionMButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mDelegate != null) {
          mDelegate.onSessionMClicked();
        }
      }
    });
  }

  /**
   * The badge shows only if config and delegate allow it, at least one achievement is unclaimed,
   * and the install is over a day old.
   */
  public void updateSessionMBadge() {
    if (ScrambleAppConfig.shouldShowSessionMIcon() &&
        mDelegate.shouldShowSessionM()) {
      final int achievementsToClaim = SessionM.getInstance().getUser().getUnclaimedAchievementCount();
      if (achievementsToClaim > 0 && !isTooSoonForSessionMBadge()) {
        mSessionMBadge.setVisibility(View.VISIBLE);
      } else {
        mSessionMBadge.setVisibility(View.GONE);
      }
    } else {
      mSessionMBadge.setVisibility(View.GONE);
    }
  }

  /**
   * True only within DAY_IN_MILLIS (86,400,000 ms) of the user's install time, e.g. three hours
   * after install; with no current user it returns false.
   */
  private boolean isTooSoonForSessionMBadge() {
    WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
    if (currentUser != null) {
      long currentTime = System.currentTimeMillis();
      long installDate = currentUser.getInstallDate();
      if (currentTime - installDate < DateUtils.DAY_IN_MILLIS) {
        return true;
      }
    }
    return false;
  }
}
