/*
 * Shows a dialog that cannot be cancelled and grants a daily reward once its collect button is
 * pressed. newInstance takes the reward and the title variant from a RewardGrantHandler.
 * onCreateView builds the title, the image and the reward text, wires the button and starts a
 * particle burst. The click grants the reward under a throttle id built from MotdType and the
 * formatted current time, then calls the handler back and dismisses. Only the reward survives
 * state saving, so a recreated dialog has no handler and grants under an "unknown-" id.
 */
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

public class MatchOfTheDayRewardDialog extends DialogIdDialogFragment
{
  private static final String BUNDLE_KEY_REWARD = "MatchOfTheDayRewardDialog.mReward";

  /**
   * These are set only by newInstance and are not saved, so after the framework recreates the
   * fragment the handler is null and the flag is false.
   */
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

  public static MatchOfTheDayRewardDialog newInstance(RewardGrantHandler rewardGrantHandler, boolean isRotdGame)
  {
    MatchOfTheDayRewardDialog dialog = new MatchOfTheDayRewardDialog();
    dialog.mIsRotdGame = isRotdGame;
    // The reward is read from the handler once, at creation, so later changes in the handler do
    // not reach this dialog.
    dialog.mReward = rewardGrantHandler.getReward(isRotdGame);
    dialog.mGrantEvent = rewardGrantHandler;
    return dialog;
  }

  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Only the reward is stored here, and onCreate restores it under the same key.
    if (outState != null)
      outState.putParcelable("MatchOfTheDayRewardDialog.mReward", this.mReward);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The back key and outside touches cannot close the dialog, so the collect button is the only
    // path that grants and dismisses.
    setCancelable(false);
    if (savedInstanceState != null)
      this.mReward = ((DailyChallengeRewards.DailyChallengeReward)savedInstanceState.getParcelable("MatchOfTheDayRewardDialog.mReward"));
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    // Color 0 is fully transparent, so only the inflated layout shows and not the default dialog
    // frame.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    this.mRootView = ((ViewGroup)inflater.inflate(R.layout.motd_reward_dialog, container, false));
    this.mParticleContainer = ((ViewGroup)this.mRootView.findViewById(R.id.title_particle_system));
    TextView titleView = (TextView)this.mRootView.findViewById(R.id.motd_dialog_title);
    if (this.mIsRotdGame)
      titleView.setText(R.string.rotd_title);
    else
      titleView.setText(R.string.motd_title);
    ImageView imageView = (ImageView)this.mRootView.findViewById(R.id.motd_dialog_image);
    int i;
    // The drawable chosen here is also passed into the styled reward text in i, so the picture and
    // the inline icon always match.
    if (this.mReward.isTicketReward())
    {
      i = R.drawable.tournament_img_bracket_ticket_single_highres;
      imageView.setImageResource(R.drawable.tournament_img_bracket_ticket_single_highres);
    }
    else
    {
      i = R.drawable.coin;
      imageView.setImageResource(R.drawable.coin);
    }
    ScrambleUIUtils.stylizeRewardStringForTextView((TextView)this.mRootView.findViewById(R.id.motd_dialog_reward_text), R.string.motd_reward_dialog_grant, i, this.mReward.getQuantity(), R.color.yellow_button_text);
    ((Button)this.mRootView.findViewById(R.id.motd_dialog_collect_button)).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        Services.getSoundManager().playSound(1051);
        // The formatted date becomes the throttle id's suffix. For example, on a ROTD game with
        // date string d, the id is "rotd-d".
        String str = MatchOfTheDayManager.MOTD_DATE_FORMAT.format(new Date(ManagerRegistry.getTokenManager().getCurrentTimeWithOffset()));
        if (MatchOfTheDayRewardDialog.this.mGrantEvent != null)
        {
          // The handler picks the MotdType, which may differ from the title flag. Only this branch
          // notifies the handler.
          ManagerRegistry.getDailyChallengeManager().grantReward(MatchOfTheDayRewardDialog.this.mReward, MatchOfTheDayRewardDialog.this.mGrantEvent.getMotdType(MatchOfTheDayRewardDialog.this.mIsRotdGame).buildThrottleId(str));
          MatchOfTheDayRewardDialog.this.mGrantEvent.onRewardGranted();
        }
        else
        {
          ManagerRegistry.getDailyChallengeManager().grantReward(MatchOfTheDayRewardDialog.this.mReward, "unknown-" + str);
        }
        MatchOfTheDayRewardDialog.this.dismiss();
      }
    });
    // The emitter draws into mParticleContainer, so it has to start after that container has been
    // looked up above.
    ThreadUtils.runOnUiThread(new Runnable()
    {
      public void run()
      {
        MatchOfTheDayRewardDialog.this.startParticleEmitter();
      }
    });
    return this.mRootView;
  }

  public void onDismiss(DialogInterface dialog)
  {
    killParticleSystemSafely();
  }

  /**
   * Any running system is cancelled and the container cleared first, so repeated calls do not
   * stack emitters.
   */
  final void startParticleEmitter()
  {
    killParticleSystemSafely();
    this.mParticleContainer.removeAllViews();
    this.mParticleSystem = new ParticleSystem(ScrambleApplication.getInstance(), 36, R.drawable.flair_beams_star, 1500L);
    this.mParticleSystem.setSpeedAndAngleRange(0.2F, 0.4F, 240, 300);
    this.mParticleSystem.setRotationSpeedRange(50.0F, 120.0F);
    this.mParticleSystem.setFadeOut(500L);
    this.mParticleSystem.setGravity(Gravity.CENTER);
    this.mParticleSystem.setEmitOffset(0, UiUtils.dpToPx(ScrambleApplication.getInstance(), -50));
    this.mParticleSystem.emit(this.mParticleContainer, 3);
  }

  /**
   * Exceptions from cancel are ignored, and the reference is cleared either way, so a second call
   * does nothing.
   */
  private void killParticleSystemSafely()
  {
    if (this.mParticleSystem != null)
    {
      try
      {
        this.mParticleSystem.cancel();
      }
      catch (Exception e)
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

    private MotdType(String prefix)
    {
      this.mPrefix = prefix;
    }

    /**
     * The first enum constant whose prefix begins the id wins, and the result is null when none
     * matches. "lapser_motd-…" does not start with "motd", so it resolves to LMOTD.
     */
    public static com.meldelix.scramble.ui.motd.MatchOfTheDayRewardDialog.MotdType fromThrottleId(String throttleId)
    {
      MotdType[] motdTypes = values();
      int i = motdTypes.length;
      for (int j = 0; j < i; j++)
      {
        MotdType motdType = motdTypes[j];
        if (throttleId.startsWith(motdType.getPrefix()))
          return motdType;
      }
      return null;
    }

    public String buildThrottleId(String date)
    {
      return getPrefix() + "-" + date;
    }

    /**
     * This returns the same string as getPrefix.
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
    public abstract MatchOfTheDayRewardDialog.MotdType getMotdType(boolean isRotdGame);

    public abstract DailyChallengeRewards.DailyChallengeReward getReward(boolean isRotdGame);

    public abstract void onRewardGranted();
  }
}
