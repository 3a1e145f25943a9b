/*
 * Shows the end-of-round tournament result dialog: a title chosen by placement, the player's level
 * bar, and experience and ticket rewards that count up, with buttons to play again, close or
 * share. Its settings arrive as a Parcelable DialogArguments in the fragment bundle. onCreateView
 * reads them and then calls setupDialogType, animateUserDetails and setupButtons in that order.
 * When the experience gain crosses the level threshold, the play button first reads as collect,
 * and its first press runs the level-up animation and restores the play-again and close buttons.
 * Closing reports to the target fragment through onActivityResult and records analytics by
 * placement.
 */
package com.meldelix.scramble.ui.tournaments.dialogs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.Toast;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ParticleSystem;
import com.meldelix.scramble.PackageProduct;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.ScrambleInventoryCenter;
import com.meldelix.scramble.appmodel.tournaments.TournamentCenter;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.common.CountUpTextAnimation;
import com.meldelix.scramble.ui.common.TournamentDisplayPictureView;
import com.meldelix.scramble.ui.common.TournamentExperienceBarView;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;
import com.meldelix.scramble.ui.tournaments.TournamentLevelRewardTextView;
import com.meldelix.scramble.ui.tournaments.TournamentsLeaderboardActivity;
import com.meldelix.scramble.ui.widget.DrawableButton;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.List;

public class TournamentDialogWinLose extends TournamentDialogAbstract {
	/**
	 * Bundle key under which newInstance stores the DialogArguments and onCreateView reads them
	 * back.
	 */
	private static final String KEY_ARGUMENTS = "arguments";

	/**
	 * Placement codes held in DialogArguments.mDialogType; setupDialogType, setupButtons,
	 * animateLevelUp and ztrackButtonClick each branch on them, and any other value leaves the
	 * title as the layout defines it.
	 */
	public static final int DIALOG_TYPE_PLACE_ADVANCE = 0;
	public static final int DIALOG_TYPE_PLACE_FIRST = 1;
	public static final int DIALOG_TYPE_PLACE_SECOND = 2;
	public static final int DIALOG_TYPE_PLACE_LOSE = 3;

	/**
	 * Result code passed to the target fragment's onActivityResult when the player chooses to play
	 * again; closing passes Activity.RESULT_CANCELED instead.
	 */
	public static final int RESULT_CODE_PLAY_AGAIN = 7001;

	/**
	 * Length in milliseconds of every count-up animation, and also the step between staggered
	 * reward counters, so each counter starts when the one before it ends.
	 */
	private static final long COUNT_UP_TEXT_ANIMATION_DURATION = 1000;
	/**
	 * Length in milliseconds of the next-level reward text fade out, and also the wait before the
	 * new rewards fade in.
	 */
	private static final long REWARD_TEXT_ANIMATION_FADE_OUT = 500;
	/**
	 * Created in onCreate from the application context and released in onDestroy; animateLevelUp
	 * plays it through the sound manager.
	 */
	private MediaPlayer mLevelUpMediaPlayer = null;

	/**
	 * Carries every value the dialog needs through the fragment argument bundle. Experience values
	 * are absolute totals: the current level spans mExperienceBase to mExperienceMax, and a max of
	 * zero or less marks the top level.
	 */
	public static class DialogArguments implements Parcelable {
		public long mExperienceMax;
		public long mExperienceBase;
		public long mExperienceMaxNext;
		public long mExperienceBaseNext;

		public long mExperienceFrom;
		public long mExperienceIncrease;
		public long mLevelCurrent;
		public int mRewardTickets;

		public int mDialogType;
		public String mCupImageName;
		public int mPlayAgainTicketCost;
		public int mRound;
		public String mUnlockedTable;
		public String mTableName;

		public DialogArguments() {
		}

		/**
		 * Fields are read in exactly the order writeToParcel writes them; adding or moving a field
		 * in one method without the other shifts every later value.
		 */
		DialogArguments(Parcel in) {
			mDialogType = in.readInt();
			mExperienceBase = in.readLong();
			mExperienceMax = in.readLong();
			mExperienceBaseNext = in.readLong();
			mExperienceMaxNext = in.readLong();
			mExperienceFrom = in.readLong();
			mExperienceIncrease = in.readLong();
			mLevelCurrent = in.readLong();
			mRewardTickets = in.readInt();
			mCupImageName = in.readString();
			mPlayAgainTicketCost = in.readInt();
			mRound = in.readInt();
			mUnlockedTable = in.readString();
			mTableName = in.readString();
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(mDialogType);
			out.writeLong(mExperienceBase);
			out.writeLong(mExperienceMax);
			out.writeLong(mExperienceBaseNext);
			out.writeLong(mExperienceMaxNext);
			out.writeLong(mExperienceFrom);
			out.writeLong(mExperienceIncrease);
			out.writeLong(mLevelCurrent);
			out.writeInt(mRewardTickets);
			out.writeString(mCupImageName);
			out.writeInt(mPlayAgainTicketCost);
			out.writeInt(mRound);
			out.writeString(mUnlockedTable);
			out.writeString(mTableName);
		}

		public static final Parcelable.Creator<DialogArguments> CREATOR = new Parcelable.Creator<DialogArguments>() {
			public DialogArguments createFromParcel(Parcel in) {
				return new DialogArguments(in);
			}

			public DialogArguments[] newArray(int size) {
				return new DialogArguments[size];
			}
		};
	}

	/**
	 * Receives share presses; it is set by newInstance and cleared in onDestroy, and
	 * onShareClicked does nothing while it is null.
	 */
	private TournamentDialogWinLoseDialogListener mListener;

	/**
	 * Wraps the arguments in a Bundle under KEY_ARGUMENTS and keeps the listener on the fragment
	 * instance itself, not in the bundle, before finalizeNewInstance completes the setup with the
	 * target fragment and request code.
	 */
	public static DialogIdDialogFragment newInstance(Fragment targetFragment, int requestCode, DialogArguments arguments, TournamentDialogWinLoseDialogListener listener) {
		Bundle args = new Bundle();
		args.putParcelable(KEY_ARGUMENTS, arguments);

		TournamentDialogWinLose frag = new TournamentDialogWinLose();
		frag.setWinLoseDialogListener(listener);
		return finalizeNewInstance(frag, targetFragment, requestCode, args);
	}

	/**
	 * Title star emitter; it is non-null only while running, and animateLevelUp checks this to
	 * avoid starting a second one.
	 */
	private ParticleSystem mParticleSystem;

	private DialogArguments mArguments;

	private TournamentDisplayPictureView mDisplayPicture;
	private TournamentExperienceBarView mLevelBar;

	TournamentLevelRewardTextView mLevelUpRewardText;

	TextView mRewardTicketTextView;
	TextView mRewardExperienceTextView;

	private ImageView mRewardExperienceImageIcon;
	private TextView mRewardTokensTextView;
	private TextView mRewardMegaFreezeTextView;
	private TextView mRewardMegaInspireTextView;

	View mLevelUpFlare;

	private ViewGroup mTitleParticleContainer;
	private ImageView mTitleTextLeftImage;
	private ImageView mTitleTextRightImage;
	private ViewGroup mTitlePanel;

	private ViewGroup mTitleBackground;
	private TextView mTitleTextValue;
	private TextView mTitleTextView;
	private View mTitleTrophyLevelContainer;
	private TextView mTitleTrophyLevelImage;
	private DrawableButton mCloseButton;
	private DrawableButton mPlayAgainButton;
	private TextView mPlayAgainCost;

	private View mCloseButtonContainer;
	private View mPlayAgainCostContainer;

	private View mShareButtonContainer;
	private DrawableButton mShareButton;

	/**
	 * Experience left over past the current level's max after this round's gain; zero or more
	 * means a level-up is pending, and a negative value means the level was not reached.
	 */
	private long mLevelUpExperienceOverflow;
	/**
	 * Set on the first play-button press that shows the level-up, so later presses close the
	 * dialog instead of replaying it.
	 */
	private boolean mHasShownLevelUp;

	public void setWinLoseDialogListener(TournamentDialogWinLoseDialogListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity can be null here; the player then stays null, and the sound manager is
		// handed null when the level-up plays.
		if (null != this.getActivity()) {
			mLevelUpMediaPlayer = MediaPlayer.create(this.getActivity().getApplicationContext(), R.raw.levelup_2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View ret = null;
		// Without a current user nothing is inflated: a close is posted to the UI thread and a
		// null view is returned.
		final WFUser user = ManagerRegistry.getUserCenter().getCurrentUserSafe();
		if (user == null) {
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closeDialog(false);
				}
			});
		}
		else {
			mArguments = getArguments().getParcelable(KEY_ARGUMENTS);
			// The overflow must be set before setupButtons, which reads it to choose between the
			// collect and play-again layouts. Example: from 900, increase 250, max 1000 gives 150,
			// so a level-up is pending. At the top level the field stays zero.
			if (!hasReachedMaxLevel(mArguments)) {
				mLevelUpExperienceOverflow = mArguments.mExperienceFrom + mArguments.mExperienceIncrease - mArguments.mExperienceMax;
			}

			ret = inflater.inflate(R.layout.tournament_dialog_win_lose, container, false);

			mTitlePanel = (ViewGroup) ret.findViewById(R.id.title_panel);

			mDisplayPicture = (TournamentDisplayPictureView) ret.findViewById(R.id.user_display_picture_container);
			mLevelBar = (TournamentExperienceBarView) ret.findViewById(R.id.level_bar);

			mLevelUpRewardText = (TournamentLevelRewardTextView) ret.findViewById(R.id.level_up_reward_text);

			// Title Panel
			mTitleBackground = (ViewGroup) ret.findViewById(R.id.title_background);
			mTitleParticleContainer = (ViewGroup) ret.findViewById(R.id.title_particle_system);
			mTitleTextLeftImage = (ImageView) ret.findViewById(R.id.title_text_left_image);
			mTitleTextRightImage = (ImageView) ret.findViewById(R.id.title_text_right_image);
			mTitleTextValue = (TextView) ret.findViewById(R.id.title_text_value);
			mTitleTextView = (TextView) ret.findViewById(R.id.title_text_view);
			mTitleTrophyLevelContainer = ret.findViewById(R.id.title_trophy_level_container);
			mTitleTrophyLevelImage = (TextView) ret.findViewById(R.id.title_trophy_level_image);

			mRewardExperienceImageIcon = (ImageView) ret.findViewById(R.id.reward_experience_image);
			mRewardTokensTextView = (TextView) ret.findViewById(R.id.reward_tokens);
			mRewardTicketTextView = (TextView) ret.findViewById(R.id.reward_tickets);
			mRewardMegaFreezeTextView = (TextView) ret.findViewById(R.id.reward_megafreeze);
			mRewardMegaInspireTextView = (TextView) ret.findViewById(R.id.reward_megainspire);
			mRewardExperienceTextView = (TextView) ret.findViewById(R.id.reward_experience);

			mLevelUpFlare = ret.findViewById(R.id.level_up_flare);

			// Order matters: all views must be looked up first, and setupButtons runs last because
			// it reads the overflow and the placement set above.
			setupDialogType();

			animateUserDetails(user);

			setupButtons(ret);
		}

		return ret;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops the title particles and drops the listener so no callback reaches a destroyed
		// fragment.
		killParticleSystemSafely();
		mListener = null;

		if (mLevelUpMediaPlayer != null) {
			mLevelUpMediaPlayer.release();
			mLevelUpMediaPlayer = null;
		}
	}

	/**
	 * Cancels the emitter and ignores any exception that cancel throws, then clears the reference
	 * so animateLevelUp and startParticleEmitter see that nothing is running.
	 */
	private void killParticleSystemSafely() {
		if (mParticleSystem != null) {
			try {
				mParticleSystem.cancel();
			} catch (Exception e) {
			}

			mParticleSystem = null;
		}
	}

	/**
	 * The emitter needs the container's measured size, so before the first layout the start is
	 * deferred. Otherwise any running emitter is cancelled and the container is emptied, so only
	 * one set of stars is shown at a time.
	 */
	final void startParticleEmitter(Context context, final ViewGroup group) {
		if ((group.getWidth() != 0) && (group.getHeight() != 0)) {
			killParticleSystemSafely();
			group.removeAllViews();

			// Five star particles, each living 2000 ms and fading over the last 500 ms, shot
			// upward from 30 dp above the container's bottom centre.
			mParticleSystem = new ParticleSystem(ScrambleApplication.getInstance(), 5, R.drawable.flair_beams_star, 2000L).setSpeedAndAngleRange(0.1F, 0.15F, 190, 350).setRotationSpeedRange(50.0F, 120.0F).setFadeOut(500L)
					.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).setEmitOffset(0, UiUtils.dpToPx(ScrambleApplication.getInstance(), -30));
			mParticleSystem.emit(group, 2);
		} else {
			startParticleEmitterAfterLayout(context, group);
		}
	}

	/**
	 * Waits for the next global layout, then retries startParticleEmitter. If the container still
	 * has a zero size, the retry registers another listener.
	 */
	private void startParticleEmitterAfterLayout(final Context context, final ViewGroup group) {
		group.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@SuppressLint("NewApi")
			public void onGlobalLayout() {
				// The listener removes itself first so it fires once; below API 16 only the older
				// method name exists.
				if (Build.VERSION.SDK_INT < 16) {
					group.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					group.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				startParticleEmitter(context, group);
			}
		});
	}

	private void setupDialogType() {
		// Each branch sets the title images, the title text, the panel background, the particles
		// and the trophy, then tracks a view event.
		if (isFragmentLive() && (mArguments != null)) {

			if (mArguments.mDialogType == DIALOG_TYPE_PLACE_ADVANCE) {
				mTitleTextLeftImage.setVisibility(View.VISIBLE);
				mTitleTextRightImage.setVisibility(View.VISIBLE);
				mTitleTextValue.setText(getResources().getString(R.string.game_status_won_user));
				mTitleTextView.setVisibility(View.GONE);
				mTitleTrophyLevelContainer.setVisibility(View.GONE);
				mTitlePanel.setBackgroundResource(R.drawable.tournament_win_lose_bg);
				mTitleBackground.setVisibility(View.VISIBLE);
				startParticleEmitter(ScrambleApplication.getInstance(), mTitleParticleContainer);
			} else if (mArguments.mDialogType == DIALOG_TYPE_PLACE_FIRST) {
				mTitleTextLeftImage.setVisibility(View.VISIBLE);
				mTitleTextRightImage.setVisibility(View.VISIBLE);
				mTitleTextValue.setText(Html.fromHtml(getResources().getString(R.string.tournament_dialog_win_lose_first)));
				mTitleTextView.setVisibility(View.GONE);
				mTitleBackground.setVisibility(View.VISIBLE);
				mTitlePanel.setBackgroundResource(R.drawable.tournament_win_lose_bg);
				startParticleEmitter(ScrambleApplication.getInstance(), mTitleParticleContainer);
				setupTrophyImage(mArguments.mCupImageName);

				Services.getAnalytics().trackEvent(
						ZtCounter.FLOWS, ZtKingdom.TOURNAMENTS, ZtPhylum.WON_TOURNAMENT_VIEW, null,
						mArguments.mTableName, null, 0L, null);
			} else if (!(ScrambleAppConfig.isTournamentBadgeEnabled()) && (mArguments.mDialogType == DIALOG_TYPE_PLACE_SECOND)) {
				mTitleTextLeftImage.setVisibility(View.GONE);
				mTitleTextRightImage.setVisibility(View.GONE);
				mTitleTextValue.setText(Html.fromHtml(getResources().getString(R.string.tournament_dialog_win_lose_second)));
				mTitleTextView.setVisibility(View.GONE);
				mTitleBackground.setVisibility(View.VISIBLE);
				mTitlePanel.setBackgroundResource(R.drawable.tournament_win_lose_bg);
				startParticleEmitter(ScrambleApplication.getInstance(), mTitleParticleContainer);
				setupTrophyImage(mArguments.mCupImageName);
				String round = TournamentCenter.getRoundIdentifier(mArguments.mRound);

				Services.getAnalytics().trackEvent(
						ZtCounter.FLOWS, ZtKingdom.TOURNAMENTS, ZtPhylum.ELIMINATED_VIEW, null,
						mArguments.mTableName, round, 0L, null);
			} else if ((mArguments.mDialogType == DIALOG_TYPE_PLACE_LOSE) || ScrambleAppConfig.isTournamentBadgeEnabled() && (mArguments.mDialogType == DIALOG_TYPE_PLACE_SECOND)) {
				mTitleTextLeftImage.setVisibility(View.GONE);
				mTitleTextRightImage.setVisibility(View.GONE);
				mTitleTextView.setText(R.string.tournament_dialog_win_lose_title_xp_gained);
				mTitleTextValue.setVisibility(View.GONE);
				mTitleTrophyLevelContainer.setVisibility(View.GONE);
				mTitleBackground.setVisibility(View.GONE);
				mTitlePanel.setBackgroundResource(R.drawable.tournament_dialog_top_panel_blue);
				String round = TournamentCenter.getRoundIdentifier(mArguments.mRound);

				Services.getAnalytics().trackEvent(
						ZtCounter.FLOWS, ZtKingdom.TOURNAMENTS, ZtPhylum.ELIMINATED_VIEW, null,
						mArguments.mTableName, round, 0L, null);
			}
		}
	}

	/**
	 * Shows the user's picture, level and trophy badge, then animates the bar within the current
	 * level's range or pins it at max level, and finally starts the reward counters.
	 */
	private void animateUserDetails(WFUser user) {
		if (isFragmentLive() && (mArguments != null)) {
			mDisplayPicture.setUser(user);
			mDisplayPicture.setLevel(mArguments.mLevelCurrent, null);
			mDisplayPicture.setTrophyBadge(user, null);

			if (!hasReachedMaxLevel(mArguments)) {
				setLevelUpRewardText(mArguments.mLevelCurrent);

				// The bar works in level-relative values. Example: base 500, max 1000, from 900,
				// increase 250 gives progress 400, after 650 and max 500, so the animation runs
				// past the end when a level-up is pending.
				long progress = mArguments.mExperienceFrom - mArguments.mExperienceBase;
				long after = progress + mArguments.mExperienceIncrease;
				long max = mArguments.mExperienceMax - mArguments.mExperienceBase;
				mLevelBar.animateExperienceBar(progress, after, max, COUNT_UP_TEXT_ANIMATION_DURATION);
			} else {
				// At max level, -1 is passed, so the reward text depends on what the tournament
				// center returns for that level.
				setLevelUpRewardText(-1);
				mLevelBar.setExperienceMaxLevel();
			}

			animateExperienceTicketRewardText(mArguments.mExperienceIncrease, mArguments.mRewardTickets);
		}
	}

	private void setupButtons(View ret) {
		if (isFragmentLive() && (mArguments != null)) {
			// Only first place gets the social button panel with a share button; every other
			// placement uses the plain panel, where mShareButtonContainer stays null.
			boolean social = mArguments.mDialogType == DIALOG_TYPE_PLACE_FIRST;
			if (social) {
				Services.getAnalytics().recordCounter(ZtCounter.FLOWS, ZtKingdom.SHARE, ZtPhylum.TOURNAMENT_WIN, ZtClass.VIEW);

				ret.findViewById(R.id.button_panel_social).setVisibility(View.VISIBLE);
				mCloseButtonContainer = ret.findViewById(R.id.close_button_container_social);
				mCloseButton = (DrawableButton) ret.findViewById(R.id.close_button_social);

				// Both panels' play buttons are cast to TournamentPlayAgainExperimentButton and
				// kept under the DrawableButton field.
				mPlayAgainButton = (TournamentPlayAgainExperimentButton) ret.findViewById(R.id.play_again_button_social);
				mPlayAgainButton.setBackgroundResource(R.drawable.yellow_button_bg_sharp);

				mShareButtonContainer = ret.findViewById(R.id.share_button_container_social);
				mShareButton = (DrawableButton) ret.findViewById(R.id.share_button_social);

				mShareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onShareClicked();
					}
				});
			} else {
				ret.findViewById(R.id.button_panel).setVisibility(View.VISIBLE);
				mCloseButtonContainer = ret.findViewById(R.id.close_button_container);
				mCloseButton = (DrawableButton) ret.findViewById(R.id.close_button);
				mPlayAgainButton = (TournamentPlayAgainExperimentButton) ret.findViewById(R.id.play_again_button);
			}

			mPlayAgainButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onPlayButtonClicked();
				}
			});
			mCloseButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onCloseButton();
				}
			});

			mPlayAgainCost = (TextView) ret.findViewById(R.id.tournament_play_again_ticket_value_text_view);
			mPlayAgainCostContainer = ret.findViewById(R.id.play_again_cost_container);

			// With a level-up pending, the player must first collect. Close and share are hidden,
			// and the play button shows the collect text with no ticket icon or cost.
			// onPlayButtonClicked restores them after the level-up animation.
			if (!hasReachedMaxLevel(mArguments) && (mLevelUpExperienceOverflow >= 0)) {
				if (social) {
					mShareButtonContainer.setVisibility(View.GONE);
				}
				mCloseButtonContainer.setVisibility(View.GONE);
				mPlayAgainButton.setLeftDrawable(null);
				mPlayAgainButton.setBackgroundResource(R.drawable.yellow_button_bg);
				mPlayAgainButton.setText(getResources()
						.getString(R.string.tournament_dialog_win_lose_collect));
				mPlayAgainCost.setText("");
				mPlayAgainCostContainer.setVisibility(View.GONE);
			} else {
				mPlayAgainCost.setText(Integer.toString(mArguments.mPlayAgainTicketCost));
				setPlayAgainButtonText();
			}
		}
	}

	/**
	 * The trophy is taken only from the image cache. A null name or a cache miss hides the whole
	 * trophy container rather than showing an empty frame.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setupTrophyImage(String cupImageName) {
		if (cupImageName == null) {
			mTitleTrophyLevelContainer.setVisibility(View.GONE);
		} else {
			Bitmap bitmap = Services.getImageCache().getCached(cupImageName);
			if (bitmap != null) {
				Drawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					mTitleTrophyLevelImage.setBackground(bitmapDrawable);
				} else {
					mTitleTrophyLevelImage.setBackgroundDrawable(bitmapDrawable);
				}
			} else {
				mTitleTrophyLevelContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides every reward counter so that, during level-up, the experience and ticket counts make
	 * way for the level's package rewards.
	 */
	private void clearAllRewardText() {
		mRewardExperienceTextView.setVisibility(View.GONE);
		mRewardTokensTextView.setVisibility(View.GONE);
		mRewardTicketTextView.setVisibility(View.GONE);
		mRewardMegaFreezeTextView.setVisibility(View.GONE);
		mRewardMegaInspireTextView.setVisibility(View.GONE);
	}

	/**
	 * The experience counter starts at once. The ticket counter is delayed by one count-up length
	 * only when experience was shown. Example: experience 250 and tickets 3 count 0 to 250 over
	 * 1000 ms, then 0 to 3 from 1000 ms. Experience of zero shows the unknown-stat text.
	 */
	private void animateExperienceTicketRewardText(final long experience, final long tickets) {
		long delay = 0;

		if (experience > 0) {
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The runnable may run after the fragment has been detached, so the animation
					// only starts while it is still added to a live activity.
					if (isAdded() && (getActivity() != null)) {
						Animation animation = new CountUpTextAnimation(mRewardExperienceTextView, 0, experience);
						animation.setDuration(COUNT_UP_TEXT_ANIMATION_DURATION);
						mRewardExperienceTextView.startAnimation(animation);
					}
				}
			});
			delay += COUNT_UP_TEXT_ANIMATION_DURATION;
		} else {
			mRewardExperienceTextView.setText(getString(R.string.txt_stat_unknown));
		}

		int ticketVisibility = tickets > 0 ? View.VISIBLE : View.GONE;
		mRewardTicketTextView.setVisibility(ticketVisibility);

		if (tickets > 0) {
			final long displayDelay = delay;
			ThreadUtils.runOnUiThreadDelayed(new Runnable() {
				@Override
				public void run() {
					if (isAdded() && (getActivity() != null)) {
						Animation animation = new CountUpTextAnimation(mRewardTicketTextView, 0, tickets);
						animation.setDuration(COUNT_UP_TEXT_ANIMATION_DURATION);
						mRewardTicketTextView.startAnimation(animation);
					}
				}
			}, displayDelay);
			delay += COUNT_UP_TEXT_ANIMATION_DURATION;
		}
	}

	/**
	 * Adds up product quantities over all reward packages for the level, by category. Each product
	 * counts toward the first category it matches and is skipped if none match. Null or empty
	 * packages are ignored.
	 */
	private void animateCurrentLevelUpRewardText(final long level) {
		List<StorePackage> packages = ManagerRegistry.getTournamentCenter().getLevelRewardPackages(level);
		if (!CollectionUtils.isEmpty(packages)) {
			int tokens = 0;
			int tickets = 0;
			int megaFreeze = 0;
			int megaInspire = 0;

			for (StorePackage pack : packages) {
				if ((pack == null) || pack.products.isEmpty()) {
					continue;
				}
				for (PackageProduct prod : pack.products) {
					if (ScrambleInventoryCenter.isMegaFreezeItem(prod)) {
						megaFreeze += prod.quantity;
					} else if (ScrambleInventoryCenter.isMegaInspireItem(prod)) {
						megaInspire += prod.quantity;
					} else if (ScrambleInventoryCenter.isTokenItem(prod)) {
						tokens += prod.quantity;
					} else if (ScrambleInventoryCenter.isTournamentTicketItem(prod)) {
						tickets += prod.quantity;
					}
				}
			}

			// Counters start one after another in the order tokens, tickets, mega freeze, mega
			// inspire. Empty categories take no slot. Example: 2 tickets and 1 mega freeze start
			// at 0 ms and 1000 ms.
			long delay = 0;
			if (tokens > 0) {
				rewardViewAnimationHelper(this, mRewardTokensTextView, tokens, delay);
				delay += COUNT_UP_TEXT_ANIMATION_DURATION;
			}
			if (tickets > 0) {
				rewardViewAnimationHelper(this, mRewardTicketTextView, tickets, delay);
				delay += COUNT_UP_TEXT_ANIMATION_DURATION;
			}
			if (megaFreeze > 0) {
				rewardViewAnimationHelper(this, mRewardMegaFreezeTextView, megaFreeze, delay);
				delay += COUNT_UP_TEXT_ANIMATION_DURATION;
			}
			if (megaInspire > 0) {
				rewardViewAnimationHelper(this, mRewardMegaInspireTextView, megaInspire, delay);
				delay += COUNT_UP_TEXT_ANIMATION_DURATION;
			}
		}
	}

	/**
	 * Static, with the fragment passed in so the delayed runnable can check that the fragment is
	 * still added before animating. The view is shown blank at once and fills in when its delay
	 * ends.
	 */
	private static void rewardViewAnimationHelper(final Fragment frag, final TextView view, final int val, long delay) {
		view.setVisibility(View.VISIBLE);
		view.setText("");
		ThreadUtils.runOnUiThreadDelayed(new Runnable() {
			@Override
			public void run() {
				if (frag.isAdded() && (frag.getActivity() != null)) {
					Animation animation = new CountUpTextAnimation(view, 0, val);
					animation.setDuration(COUNT_UP_TEXT_ANIMATION_DURATION);
					view.startAnimation(animation);
				}
			}
		}, delay);
	}

	/**
	 * The packages fetched for the given level are shown as the rewards of the level after it; a
	 * null or empty list hides the text but keeps its space.
	 */
	private void setLevelUpRewardText(final long levelCurrent) {
		List<StorePackage> nextLevelRewards = ManagerRegistry.getTournamentCenter().getLevelRewardPackages(levelCurrent);
		if ((nextLevelRewards != null) && (!nextLevelRewards.isEmpty())) {
			mLevelUpRewardText.setRewards(levelCurrent + 1, nextLevelRewards, true);
			mLevelUpRewardText.setVisibility(View.VISIBLE);
		} else {
			mLevelUpRewardText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fades the current reward text out. After the same delay it shows the packages for levelUpTo,
	 * labelled as levelUpTo + 1, and fades them in, provided the fragment is still attached.
	 * Without packages the text is simply hidden.
	 */
	private void animateLevelUpRewardText(final long levelUpTo) {
		mLevelUpRewardText.startAnimation(AnimationUtils.makeAlphaAnimation(1.0f, 0.0f, REWARD_TEXT_ANIMATION_FADE_OUT, 0));

		final List<StorePackage> nextLevelRewards = ManagerRegistry.getTournamentCenter().getLevelRewardPackages(levelUpTo);
		if ((nextLevelRewards != null) && (!nextLevelRewards.isEmpty())) {
			ThreadUtils.runOnUiThreadDelayed(new Runnable() {
				@Override
				public void run() {
					if (isAdded() && !isDetached() && !isRemoving() && (getActivity() != null)) {
						mLevelUpRewardText.setRewards(levelUpTo + 1, nextLevelRewards, true);
						mLevelUpRewardText.setVisibility(View.VISIBLE);
						mLevelUpRewardText.startAnimation(AnimationUtils.makeAlphaAnimation(0.0f, 1.0f, REWARD_TEXT_ANIMATION_FADE_OUT, 0));
					}
				}
			}, REWARD_TEXT_ANIMATION_FADE_OUT);
		} else {
			mLevelUpRewardText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Plays the level-up sound and flare, turns the title into the level-up banner, bumps the
	 * displayed level by one, swaps the reward counters to the level's packages, and restarts the
	 * bar in the new level's range.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void animateLevelUp() {
		if (isFragmentLive() && (mArguments != null)) {

			Services.getSoundManager().playOrRestart(mLevelUpMediaPlayer);

			// The flare fades out over 150 ms after a 100 ms delay while scaling from 0.2 to 15
			// over 250 ms. The listener below hides it when the set ends.
			AnimationSet animationSet = AnimationUtils.buildAnimationSet(false, true, AnimationUtils.makeAlphaAnimation(1.0f, 0.0f, 150, 100),
					AnimationUtils.makeCenterScaleAnimation(0.2f, 15f, 250, null));

			animationSet.setAnimationListener(new AnimationUtils.SimpleAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// The listener detaches itself so it runs only once.
					animation.setAnimationListener(null);
					ThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mLevelUpFlare.setVisibility(View.GONE);
						}
					});
				}
			});

			mLevelUpFlare.setVisibility(View.VISIBLE);
			mLevelUpFlare.startAnimation(animationSet);
			mTitleBackground.setVisibility(View.VISIBLE);
			mTitleTextValue.setVisibility(View.VISIBLE);
			mTitlePanel.setBackgroundResource(R.drawable.tournament_dialog_top_panel_blue);
			mTitleTextLeftImage.setVisibility(View.VISIBLE);
			mTitleTextRightImage.setVisibility(View.VISIBLE);
			mRewardExperienceImageIcon.setVisibility(View.GONE);
			mTitleTextValue.setText(getResources().getString(R.string.tournament_experience_bar_level_up));
			mTitleTextView.setVisibility(View.GONE);

			// The title may already be emitting particles from the dialog type setup.
			if (mParticleSystem == null) {
				startParticleEmitter(ScrambleApplication.getInstance(), mTitleParticleContainer);
			}

			// The displayed level and badge pop in from 1.5 to 1.0 scale; the arguments still hold
			// the level before the level-up, hence the + 1.
			mDisplayPicture.setLevel(mArguments.mLevelCurrent + 1, AnimationUtils.makeCenterScaleAnimation(1.5f, 1.0f, 500, null));
			WFUser user = ManagerRegistry.getUserCenter().getCurrentUserSafe();
			mDisplayPicture.setTrophyBadge(user, AnimationUtils.makeCenterScaleAnimation(1.5f, 1.0f, 500, null));

			// The level's reward packages come from mLevelCurrent, while the next reward preview
			// moves on to mLevelCurrent + 1.
			clearAllRewardText();
			animateCurrentLevelUpRewardText(mArguments.mLevelCurrent);
			animateLevelUpRewardText(mArguments.mLevelCurrent + 1);

			// Only the first and second place titles show the trophy image, which is replaced here
			// by the level-up icon with the new level number.
			if ((mArguments.mDialogType == DIALOG_TYPE_PLACE_FIRST) || (mArguments.mDialogType == DIALOG_TYPE_PLACE_SECOND)) {
				Drawable bitmapDrawable = getResources().getDrawable(R.drawable.tournament_dialog_icon_lvlup);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					mTitleTrophyLevelImage.setBackground(bitmapDrawable);
				} else {
					mTitleTrophyLevelImage.setBackgroundDrawable(bitmapDrawable);
				}
				mTitleTrophyLevelImage.setText(String.valueOf(mArguments.mLevelCurrent + 1));
			}

			if ((mArguments.mUnlockedTable != null) && (mArguments.mUnlockedTable.length() > 0)) {
				String text = getResources().getString(R.string.tournament_dialog_win_lose_unlocked_table, mArguments.mUnlockedTable);
				Toast.makeText(ScrambleApplication.getInstance(), text, Toast.LENGTH_LONG).show();
			}

			// A positive next max means another level exists. The bar restarts from 0 in a range
			// measured from the old max. Example: maxNext 1600 and max 1000 give 600, with the
			// overflow of 150 filled in.
			if (mArguments.mExperienceMaxNext > 0) {
				long max = mArguments.mExperienceMaxNext - mArguments.mExperienceMax;
				mLevelBar.animateExperienceBar(0, mLevelUpExperienceOverflow, max, COUNT_UP_TEXT_ANIMATION_DURATION);
			} else {
				mLevelBar.setExperienceMaxLevel();
			}
		}
	}

	/**
	 * Restores the plain play-again look and label after the collect stage.
	 */
	private void setPlayAgainButtonText() {
		mPlayAgainButton.setBackgroundResource(R.drawable.yellow_button_bg_sharp);
		mPlayAgainButton.setText(getResources().getString(R.string.swf_btn_retry));
	}

	/**
	 * With the tournament badge enabled, closing first opens the leaderboard for this table, then
	 * closes the dialog as a cancel in every case.
	 */
	final void onCloseButton() {
		if (ScrambleAppConfig.isTournamentBadgeEnabled()) {
			Activity context = getActivity();
			if (context != null) {
				Intent leaderboardActivity = new Intent(context, TournamentsLeaderboardActivity.class);
				leaderboardActivity.putExtra("TOURNAMENT_TABLE_NAME", mArguments.mTableName);
				context.startActivity(leaderboardActivity);
			}
		}

		closeDialog(false);
	}

	/**
	 * The first press while a level-up is pending shows the level-up and restores close, cost and
	 * share, but keeps the dialog open. Any other press closes with play-again.
	 */
	final void onPlayButtonClicked() {
		if (isFragmentLive() && (mArguments != null)) {
			if (!hasReachedMaxLevel(mArguments) && (mLevelUpExperienceOverflow >= 0) && !mHasShownLevelUp) {
				mHasShownLevelUp = true;
				setPlayAgainButtonText();
				animateLevelUp();
				mCloseButtonContainer.setVisibility(View.VISIBLE);
				mPlayAgainButton.setLeftDrawable(getResources().getDrawable(R.drawable.tournament_img_prize_single));
				mPlayAgainCost.setText(Integer.toString(mArguments.mPlayAgainTicketCost));
				mPlayAgainCostContainer.setVisibility(View.VISIBLE);
				// The share container exists only for the social panel, which is set up for first
				// place.
				if (mShareButtonContainer != null) {
					mShareButtonContainer.setVisibility(View.VISIBLE);
				}
			} else {
				closeDialog(true);
			}
		}
	}

	/**
	 * Records the share click only when a listener is present, then delegates the sharing to it.
	 */
	final void onShareClicked() {
		if (mListener != null) {
			Services.getAnalytics().recordCounter(
					ZtCounter.FLOWS, ZtKingdom.SHARE, ZtPhylum.TOURNAMENT_WIN, ZtClass.CLICK);

			mListener.onShareClicked();
		}
	}

	/**
	 * Back or an outside tap counts as a plain close, so the target fragment still gets
	 * RESULT_CANCELED.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		closeDialog(false);
	}

	/**
	 * Does nothing once detached. Play-again passes the activity's intent with
	 * RESULT_CODE_PLAY_AGAIN, and any other close passes RESULT_CANCELED with null.
	 * dismissAllowingStateLoss then lets the dialog close even after state has been saved.
	 */
	final void closeDialog(boolean playAgain) {
		if ((getActivity() != null) && isAdded()) {
			if (playAgain) {
				ztrackButtonClick(ZtClass.PLAY_AGAIN);
				getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CODE_PLAY_AGAIN, getActivity().getIntent());
			} else {
				ztrackButtonClick(ZtClass.CLOSE);
				getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
			}

			dismissAllowingStateLoss();
		}
	}

	/**
	 * Loss and second place record an eliminated click tagged with the round identifier, and first
	 * place records a won click. Advance records nothing.
	 */
	private void ztrackButtonClick(ZtClass eventClass) {
		if (isFragmentLive() && (mArguments != null)) {
			if ((mArguments.mDialogType == DIALOG_TYPE_PLACE_LOSE) || (mArguments.mDialogType == DIALOG_TYPE_PLACE_SECOND)) {
				String round = TournamentCenter.getRoundIdentifier(mArguments.mRound);
				Services.getAnalytics().trackEvent(
						ZtCounter.FLOWS, ZtKingdom.TOURNAMENTS, ZtPhylum.ELIMINATED_CLICK, eventClass,
						mArguments.mTableName, round, 0L, null);
			} else if (mArguments.mDialogType == DIALOG_TYPE_PLACE_FIRST) {
				Services.getAnalytics().trackEvent(
						ZtCounter.FLOWS, ZtKingdom.TOURNAMENTS, ZtPhylum.WON_TOURNAMENT_CLICK, eventClass,
						mArguments.mTableName, null, 0L, null);
			}
		}
	}

	/**
	 * A max of zero or less marks the top level; null arguments count as not at max.
	 */
	private static boolean hasReachedMaxLevel(DialogArguments arguments) {
		return ((arguments != null) && (arguments.mExperienceMax <= 0));
	}

	/**
	 * Implemented by the host to handle sharing a first-place result; only the share button calls
	 * it.
	 */
	public interface TournamentDialogWinLoseDialogListener {
		public void onShareClicked();
	}
}
