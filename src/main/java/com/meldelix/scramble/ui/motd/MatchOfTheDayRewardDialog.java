package com.meldelix.scramble.ui.motd;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.appmodel.MatchOfTheDayManager;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallengeRewards;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ParticleSystem;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.ScrambleUIUtils;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;
import com.meldelix.scramble.ui.widget.Button;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.Date;

/**
 * Reward popup for the match or rally of the day. The reward is granted only when the collect
 * button is tapped, and that tap also closes the dialog.
 */
public class MatchOfTheDayRewardDialog extends DialogIdDialogFragment
{
  /**
   * The literal strings used in onSaveInstanceState and onCreate must stay equal to this key.
   */
  private static final String BUNDLE_KEY_REWARD = "MatchOfTheDayRewardDialog.mReward";

  RewardGrantHandler mGrantEvent;
  boolean mIsRotdGame;
  DailyChallengeRewards.DailyChallengeReward mReward;
  private ViewGroup mParticleContainer;
  private ParticleSystem mParticleSystem;
  private ViewGroup mRootView;

  public int getDialogId()
  {
    return 160;
  }

  public static MatchOfTheDayRewardDialog newInstance(RewardGrantHandler paramRewardGrantHandler, boolean paramBoolean)
  {
    MatchOfTheDayRewardDialog localMatchOfTheDayRewardDialog = new MatchOfTheDayRewardDialog();
    localMatchOfTheDayRewardDialog.mIsRotdGame = paramBoolean;
    // The same flag selects both the reward here and the MotdType used for the throttle id when
    // collecting.
    localMatchOfTheDayRewardDialog.mReward = paramRewardGrantHandler.getReward(paramBoolean);
    localMatchOfTheDayRewardDialog.mGrantEvent = paramRewardGrantHandler;
    return localMatchOfTheDayRewardDialog;
  }

  /**
   * Only mReward is saved. After recreation mGrantEvent is null and mIsRotdGame is false.
   */
  public void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    if (paramBundle != null)
      paramBundle.putParcelable("MatchOfTheDayRewardDialog.mReward", this.mReward);
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Back press and outside taps do not close the dialog, so the collect button is the way out.
    setCancelable(false);
    if (paramBundle != null)
      this.mReward = ((DailyChallengeRewards.DailyChallengeReward)paramBundle.getParcelable("MatchOfTheDayRewardDialog.mReward"));
  }

  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    // A transparent window background means only the inflated layout draws.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    this.mRootView = ((ViewGroup)paramLayoutInflater.inflate(R.layout.motd_reward_dialog, paramViewGroup, false));
    this.mParticleContainer = ((ViewGroup)this.mRootView.findViewById(R.id.title_particle_system));
    TextView localTextView = (TextView)this.mRootView.findViewById(R.id.motd_dialog_title);
    if (this.mIsRotdGame)
      localTextView.setText(R.string.rotd_title);
    else
      localTextView.setText(R.string.motd_title);
    ImageView localImageView = (ImageView)this.mRootView.findViewById(R.id.motd_dialog_image);
    int i;
    // The same drawable is shown as the image and passed as the icon inside the reward text.
    if (this.mReward.isTicketReward())
    {
      i = R.drawable.tournament_img_bracket_ticket_single_highres;
      localImageView.setImageResource(R.drawable.tournament_img_bracket_ticket_single_highres);
    }
    else
    {
      i = R.drawable.coin;
      localImageView.setImageResource(R.drawable.coin);
    }
    ScrambleUIUtils.stylizeRewardStringForTextView((TextView)this.mRootView.findViewById(R.id.motd_dialog_reward_text), R.string.motd_reward_dialog_grant, i, this.mReward.getQuantity(), R.color.yellow_button_text);
    ((Button)this.mRootView.findViewById(R.id.motd_dialog_collect_button)).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        Services.getSoundManager().playSound(1051);
        // The date uses the token manager's offset time, so the throttle id changes once per
        // formatted day.
        String str = MatchOfTheDayManager.MOTD_DATE_FORMAT.format(new Date(ManagerRegistry.getTokenManager().getCurrentTimeWithOffset()));
        if (MatchOfTheDayRewardDialog.this.mGrantEvent != null)
        {
          ManagerRegistry.getDailyChallengeManager().grantReward(MatchOfTheDayRewardDialog.this.mReward, MatchOfTheDayRewardDialog.this.mGrantEvent.getMotdType(MatchOfTheDayRewardDialog.this.mIsRotdGame).buildThrottleId(str));
          MatchOfTheDayRewardDialog.this.mGrantEvent.onRewardGranted();
        }
        else
        {
          // With no handler, the id becomes "unknown-" plus the date.
          ManagerRegistry.getDailyChallengeManager().grantReward(MatchOfTheDayRewardDialog.this.mReward, "unknown-" + str);
        }
        MatchOfTheDayRewardDialog.this.dismiss();
      }
    });
    ThreadUtils.runOnUiThread(new Runnable()
    {
      public void run()
      {
        MatchOfTheDayRewardDialog.this.startParticleEmitter();
      }
    });
    return this.mRootView;
  }

  public void onDismiss(DialogInterface paramDialogInterface)
  {
    killParticleSystemSafely();
  }

  final void startParticleEmitter()
  {
    // Cancels any earlier emitter and clears its views, so a repeat call leaves only one effect
    // running.
    killParticleSystemSafely();
    this.mParticleContainer.removeAllViews();
    this.mParticleSystem = new ParticleSystem(ScrambleApplication.getInstance(), 36, R.drawable.flair_beams_star, 1500L);
    this.mParticleSystem.setSpeedAndAngleRange(0.2F, 0.4F, 240, 300);
    this.mParticleSystem.setRotationSpeedRange(50.0F, 120.0F);
    this.mParticleSystem.setFadeOut(500L);
    this.mParticleSystem.setGravity(Gravity.CENTER);
    // The emit point is shifted 50dp up, converted to pixels for this device.
    this.mParticleSystem.setEmitOffset(0, UiUtils.dpToPx(ScrambleApplication.getInstance(), -50));
    this.mParticleSystem.emit(this.mParticleContainer, 3);
  }

  /**
   * Errors from cancel are ignored. The reference is always cleared, so a stopped system is never
   * reused.
   */
  private void killParticleSystemSafely()
  {
    if (this.mParticleSystem != null)
    {
      try
      {
        this.mParticleSystem.cancel();
      }
      catch (Exception localException)
      {
      }
      this.mParticleSystem = null;
    }
  }

  public static enum MotdType
  {
    MOTD("motd"),
    ROTD("rotd"),
    LMOTD("lapser_motd");

    private String mPrefix;

    private MotdType(String paramString)
    {
      this.mPrefix = paramString;
    }

    /**
     * Returns the first constant in declaration order whose prefix starts the id, or null if none
     * match, as with "unknown-" ids. A null id throws.
     */
    public static com.meldelix.scramble.ui.motd.MatchOfTheDayRewardDialog.MotdType fromThrottleId(String paramString)
    {
      MotdType[] arrayOfMotdType = values();
      int i = arrayOfMotdType.length;
      for (int j = 0; j < i; j++)
      {
        MotdType localMotdType = arrayOfMotdType[j];
        if (paramString.startsWith(localMotdType.getPrefix()))
          return localMotdType;
      }
      return null;
    }

    /**
     * ROTD with date D gives "rotd-" followed by D.
     */
    public String buildThrottleId(String paramString)
    {
      return getPrefix() + "-" + paramString;
    }

    /**
     * Returns the same value as getPrefix.
     */
    public String getKingdom()
    {
      return this.mPrefix;
    }

    public String getPrefix()
    {
      return this.mPrefix;
    }
  }

  public static abstract interface RewardGrantHandler
  {
    /**
     * The flag is true for rally-of-the-day games.
     */
    public abstract MatchOfTheDayRewardDialog.MotdType getMotdType(boolean paramBoolean);

    public abstract DailyChallengeRewards.DailyChallengeReward getReward(boolean paramBoolean);

    public abstract void onRewardGranted();
  }
}
