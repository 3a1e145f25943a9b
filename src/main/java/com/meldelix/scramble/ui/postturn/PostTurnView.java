/*
 * A list-row view that shows one post-turn suggestion as a player tile, a primary and a secondary
 * text, and an optional cross-play badge and frame. Callers bind it through update, which records
 * the row position and dispatches on the data's type to one configure method. The simple cases
 * fill the views at once. Match-of-the-day and cross-play load their opponent on a BackgroundTask
 * and apply the result in onPostExecute only if the view still holds the position captured when
 * the task began. initialize snapshots the inflated layout's defaults, and resetCrossPlayViews
 * restores them so a reused row drops cross-play styling.
 */
package com.meldelix.scramble.ui.postturn;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.support.v4.util.LongSparseArray;

import com.meldelix.scramble.appmodel.CrossPlayManager.CrossPromoApp;
import com.meldelix.scramble.appmodel.CrossPlayManager.CrossPromoGame;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.datamodel.Profile;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.PlayerTileView;
import com.meldelix.scramble.ui.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostTurnView extends LinearLayout {
	Context mContext;
	Resources mResources;

	PlayerTileView mPlayerTileView;
	View mPlayerTileViewForeground;
	TextView mPrimaryTextView;
	TextView mSecondaryTextView;
	ImageView mCrossPlayImageView;
	FrameLayout mPlayerTileFrameLayout;

	/**
	 * Position last passed to update; background tasks compare against it to drop results for a
	 * row that has since been rebound.
	 */
	private int mPosition;

	/**
	 * Captured once in initialize, before any configure method alters them, so resetCrossPlayViews
	 * can undo the colour, frame and badge changes made by configureCrossPlay.
	 */
	private ColorStateList mDefaultPrimaryTextColors;
	private Drawable mDefaultFrameBackground;
	private int mDefaultCrossPlayVisibility;

	public PostTurnView(Context context) {
		super(context);
		initialize(context);
	}

	public PostTurnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public int getPosition() {
		return mPosition;
	}


	/**
	 * Must run before update; it inflates post_turn_view into this layout and looks up every child
	 * the configure methods use.
	 */
	public void initialize(Context context) {
		mContext = context;

		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		layoutInflater.inflate(R.layout.post_turn_view, this);

		mPlayerTileView = (PlayerTileView) findViewById(R.id.post_turn_view_icon);
		mPlayerTileViewForeground = findViewById(R.id.post_turn_view_icon_fg);
		mPrimaryTextView = (TextView) findViewById(R.id.post_turn_view_primary_text);
		mSecondaryTextView = (TextView) findViewById(R.id.post_turn_view_secondary_text);
		mCrossPlayImageView = (ImageView) findViewById(R.id.post_turn_cross_play_image);
		mPlayerTileFrameLayout = (FrameLayout) findViewById(R.id.post_turn_player_tile_frame);

		mDefaultPrimaryTextColors = mPrimaryTextView.getTextColors();
		mDefaultFrameBackground = mPlayerTileFrameLayout.getBackground();
		mDefaultCrossPlayVisibility = mCrossPlayImageView.getVisibility();
	}

	/**
	 * Also shows the secondary text again because cross-play may hide it; primary text visibility
	 * is not reset here, so each configure method sets it itself.
	 */
	private void resetCrossPlayViews() {
		mCrossPlayImageView.setVisibility(mDefaultCrossPlayVisibility);
		mPlayerTileFrameLayout.setBackgroundDrawable(mDefaultFrameBackground);
		mPrimaryTextView.setTextColor(mDefaultPrimaryTextColors);
		mSecondaryTextView.setVisibility(VISIBLE);
	}

	/**
	 * mPosition is set before dispatch so that any task a configure method starts captures the new
	 * position. For YourTurnGame or Rematch with a null game or opponent, nothing is changed and
	 * the row keeps its previous content. Motd and Rotd share one path, and the label is chosen
	 * later from the manager, not from the type.
	 */
	public void update(PostTurnViewData postTurnViewData, int position) {
		mPosition = position;
		mResources = mContext.getResources();

		switch (postTurnViewData.mPostTurnViewType) {
		case YourTurnGame:
			if (postTurnViewData.mGame != null) {
				configureYourTurnGame(postTurnViewData.mGame);
			}
			break;
		case Rematch:
			if (postTurnViewData.mOpponent != null) {
				configureRematch(postTurnViewData.mOpponent);
			}
			break;
		case CrossPlay:
			configureCrossPlay();
			break;
		case Motd:
		case Rotd:
			configureMotd();
			break;
		case DailyChallenge:
			configureDailyChallenge();
			break;
		case Tournaments:
			configureTournaments();
			break;
		}
	}

	private void configureYourTurnGame(WFGame game) {
		// The opponent may not be in the user center, in which case the name falls back to an
		// empty string and setupForUser receives null.
		WFUser user = ManagerRegistry.getUserCenter().getUser(game.getOpponentId());

		resetCrossPlayViews();
		mPlayerTileViewForeground.setVisibility(VISIBLE);
		mPlayerTileView.setupForUser(user);

		mPrimaryTextView.setVisibility(VISIBLE);
		mPrimaryTextView.setText(user != null ? user.getShortDisplayName() : "");
		mPrimaryTextView.setSingleLine(true);
		mSecondaryTextView.setText(R.string.post_turn_your_move);
		mSecondaryTextView.setTextColor(0xFFFFFFFF);
	}

	/**
	 * The user is dereferenced without a check here because update only calls this with a non-null
	 * opponent.
	 */
	private void configureRematch(WFUser user) {
		resetCrossPlayViews();
		mPlayerTileViewForeground.setVisibility(VISIBLE);
		mPlayerTileView.setupForUser(user);

		mPrimaryTextView.setVisibility(VISIBLE);
		mPrimaryTextView.setText(user.getShortDisplayName());
		mPrimaryTextView.setSingleLine(true);
		mSecondaryTextView.setText(R.string.post_turn_rematch);
		mSecondaryTextView.setTextColor(mResources.getColor(R.color.yellow_text));
	}

	private void configureMotd() {
		// If the row is rebound before the task ends, the result is dropped: for example, a task
		// started at position 3, then update(..., 5), gives 3 != 5 and no views change.
		final int boundPosition = mPosition;
		new BackgroundTask<Void, WFUser>() {
			@Override
			protected WFUser doInBackground(Void... voids) {
				// Today's match must be set up before its opponent id is read.
				if (!ManagerRegistry.getMatchOfTheDayManager().isSetupToday()) {
					ManagerRegistry.getMatchOfTheDayManager().setupToday();
				}

				long opponentUserId = ManagerRegistry.getMatchOfTheDayManager().getOpponentId();
				WFUser opponent = ManagerRegistry.getUserCenter().getUser(opponentUserId);
				// When getUser finds no user for the id, fetchGWFUser is tried; a null result
				// leaves the row untouched.
				if (opponent == null) {
					opponent = ManagerRegistry.getUserCenter().fetchGWFUser(opponentUserId, true);
				}

				return opponent;
			}

			@Override
			protected void onPostExecute(WFUser opponent) {
				if (opponent != null && boundPosition == mPosition) {
					resetCrossPlayViews();
					mPlayerTileViewForeground.setVisibility(VISIBLE);
					mPlayerTileView.setupForUser(opponent);

					// The secondary text alone carries the label: the rotd string if
					// isRematchOfTheDayToday, otherwise the motd string.
					mPrimaryTextView.setVisibility(GONE);
					if (ManagerRegistry.getMatchOfTheDayManager().isRematchOfTheDayToday()) {
						mSecondaryTextView.setText(R.string.post_turn_rotd);
					} else {
						mSecondaryTextView.setText(R.string.post_turn_motd);
					}
					mSecondaryTextView.setTextColor(mResources.getColor(R.color.yellow_text));
				}
			}
		}.execute();
	}

	private void configureCrossPlay() {
		// Unlike the other configure methods, this does not call resetCrossPlayViews, and until
		// the task returns the row keeps its previous content.
		final int boundPosition = mPosition;
		new BackgroundTask<Void, WFUser>() {
			@Override
			protected WFUser doInBackground(Void... voids) {
				// Only the first game of the configured cross-play app is used; players maps its
				// zid, as a string, to its gwfid for the profile fetch.
				CrossPromoGame crossPlayAppGame = ManagerRegistry.getCrossPlayManager().getApps(ScrambleAppConfig.getCrossPlayAppName()).getFirstGame();

				Map<String, Long> players = new HashMap<String, Long>();
				players.put(String.valueOf(crossPlayAppGame.getZid()), crossPlayAppGame.getGwfid());

				LongSparseArray<Profile> profileDictionary = ManagerRegistry.getFriendsManager().fetchProfilesByMap(getContext(), players, Profile.FETCH_PROFILE_FIELDS);

				// With no profile there is nothing to show, and the null result makes
				// onPostExecute skip all updates.
				if (profileDictionary == null || profileDictionary.size() == 0) {
					return null;
				}

				List<Long> userIdArray = new ArrayList<Long>();
				userIdArray.add(crossPlayAppGame.getGwfid());
				List<WFUser> opponentList = ManagerRegistry.getFriendsManager().getUsers(mContext, userIdArray);
				if(opponentList.size()==0){ // no stored user for this id yet: build one from the profile
					WFUser wfUser = new WFUser(crossPlayAppGame.getGwfid(),null);
					wfUser.setMeldelixAccountId(String.valueOf(crossPlayAppGame.getZid()));
					ManagerRegistry.getUserCenter().updateUserWithProfile(wfUser,profileDictionary); //update the user data
					opponentList.add(wfUser);
				}else{
					// An existing stored user is refreshed with the fetched profile rather than
					// replaced.
					ManagerRegistry.getUserCenter().updateUserWithProfile(opponentList.get(0), profileDictionary);
				}
				// Both branches leave at least one element in the list, so get(0) is always valid
				// here.
				return opponentList.get(0);
			}

			@Override
			protected void onPostExecute(WFUser opponent) {
				if (opponent != null && boundPosition == mPosition) {
					mPlayerTileViewForeground.setVisibility(VISIBLE);
					mPlayerTileView.setupForUser(opponent);

					mPrimaryTextView.setVisibility(VISIBLE);
					mPrimaryTextView.setText(opponent.getShortDisplayName());
					mPrimaryTextView.setSingleLine(true);
					mPrimaryTextView.setTextColor(mResources.getColor(R.color.blue_text));

					mCrossPlayImageView.setVisibility(VISIBLE);
					mPlayerTileFrameLayout.setBackgroundResource(R.drawable.cross_play_frame);

					CrossPromoApp crossPlayApp = ManagerRegistry.getCrossPlayManager().getApps(ScrambleAppConfig.getCrossPlayAppName());
					mSecondaryTextView.setVisibility(VISIBLE);
					// The count shown excludes the game on the tile: with getGameCount() of 3 the
					// string is formatted with "2". With a single game, the alternative text
					// appears only if getExtraGameCount() is positive; otherwise the secondary
					// text is hidden.
					if (crossPlayApp.getGameCount() > 1) {
						mSecondaryTextView.setText(getResources().getString(R.string.post_turn_crossplay, String.valueOf(crossPlayApp.getGameCount() - 1)));
						mSecondaryTextView.setTextColor(0xFFFFFFFF);
					} else if (crossPlayApp.getExtraGameCount() > 0) {
						mSecondaryTextView.setText(getResources().getString(R.string.post_turn_crossplay_alternative));
						mSecondaryTextView.setTextColor(0xFFFFFFFF);
					} else {
						mSecondaryTextView.setVisibility(GONE);
					}
				}
			}

		}.execute();
	}

	/**
	 * Shows a fixed icon instead of a user tile; the foreground is hidden, the image background is
	 * set with 0, and the primary text may wrap across lines.
	 */
	private void configureDailyChallenge() {
		resetCrossPlayViews();
		mPlayerTileViewForeground.setVisibility(GONE);
		mPlayerTileView.setFBImageBackground(0);
		mPlayerTileView.setImageResource(R.drawable.icon_dc_completed_new_states);

		mPrimaryTextView.setVisibility(VISIBLE);
		mPrimaryTextView.setText(R.string.post_turn_dc);
		mPrimaryTextView.setSingleLine(false);
		mSecondaryTextView.setText("");
		// -1 is the same opaque white as 0xFFFFFFFF used elsewhere.
		mSecondaryTextView.setTextColor(-1);
	}

	/**
	 * Same arrangement as configureDailyChallenge, with the trophy icon and the tournament string.
	 */
	private void configureTournaments() {
		resetCrossPlayViews();
		mPlayerTileViewForeground.setVisibility(GONE);
		mPlayerTileView.setFBImageBackground(0);
		mPlayerTileView.setImageResource(R.drawable.game_list_item_tournament_trophy_new_states);

		mPrimaryTextView.setVisibility(VISIBLE);
		mPrimaryTextView.setText(R.string.post_turn_tournament);
		mPrimaryTextView.setSingleLine(false);
		mSecondaryTextView.setText("");
		mSecondaryTextView.setTextColor(-1);
	}

}
