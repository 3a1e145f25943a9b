package com.meldelix.scramble.ui.gamestart;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.datamodel.DefendingChampionStats;
import com.meldelix.scramble.datamodel.UserStatsType;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.base.GameVersusFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Represents the game start screen
 */

public class GameStartFragment extends GameVersusFragment
{
  /**
   * Set by the first accepted play tap so repeated taps are ignored; cleared after the token
   * store opens, the token pulse ends, or a switch to the next game starts.
   */
  protected final AtomicBoolean mIsHandlingButtonPress = new AtomicBoolean(false);

  public boolean isGameOverView()
  {
    return false;
  }

  @Override
  public void setupForCurrentGame()
  {
    super.setupForCurrentGame();

    if (mGameManager != null)
    {
      mScoreContainer.setVisibility(View.GONE);

      // show the bot and hide the stats when in solo mode
      if (mGameManager.isSoloMode()) {
        mBotContainer.setVisibility(View.VISIBLE);
        mBotTipText.setVisibility(View.INVISIBLE);
        mStatsRowOne.setVisibility(View.GONE);
        mStatsRowTwo.setVisibility(View.GONE);
        mStatsRowThree.setVisibility(View.GONE);
      }
      else {
        // INVISIBLE keeps the rows' space in the layout, unlike the GONE used in solo mode.
        mStatsRowOne.setVisibility(View.INVISIBLE);
        mStatsRowTwo.setVisibility(View.INVISIBLE);
        mStatsRowThree.setVisibility(View.INVISIBLE);

        updateStatsDisplayed();
        // Cached stats are drawn first; the fetch redraws once the missing ones arrive.
        fetchStatsIfNeeded();
      }

      // update the screen, depending on whether or not we are player 1
      CharSequence leftUsername = mLeftUserName.getText();
      CharSequence rightUsername = mRightUserName.getText();
      boolean playerIsPlayer1 = mGameManager.areWePlayer1();
      boolean currentUsersTurn = mGameManager.isYourTurn();

      mResignButton.setVisibility(View.VISIBLE);
      if (playerIsPlayer1) {
        WFGame game = mGameManager.getGame();

        // hide the token on the button for games that cost no tokens
        if (ScrambleAppConfig.isFreePvpPlayEnabled() && mGameManager.getGameMode() == GameMode.RegularScramble ||
            (game.isMotdLike() && game.getCreatedByUserId() == ManagerRegistry.getUserCenter().getCurrentUserId()))
        {
          mPlayButton.setLeftDrawable(null);
          mPulsingToken.setVisibility(View.GONE);
        }

        Bundle args = getArguments();
        // Parsed as (args present and flagged MOTD) or (this game is the MOTD game), so the game
        // id check still applies when args are null.
        if (args != null && args.getBoolean("ARGS_IS_MOTD", false) ||
            game.getGameId() == ManagerRegistry.getMatchOfTheDayManager().getGameId())
        {
          if (ManagerRegistry.getMatchOfTheDayManager().isRematchOfTheDayToday())
          {
            mTitle.setText(getString(R.string.rotd_game_start, rightUsername));
          }
          else
          {
            mTitle.setText(getString(R.string.motd_game_start, rightUsername));
          }
        }
        else if (game.isLapserGame()) {
          mTitle.setText(getString(R.string.lapser_match_start, rightUsername));
        }
        else
        {
          mTitle.setText(getString(R.string.game_start_screen_title, rightUsername));
        }
      }
      else {
        if (currentUsersTurn) {
          // hide the token on the button for games that cost no tokens
          if (ScrambleAppConfig.isFreePvpPlayEnabled() && mGameManager.getGameMode() == GameMode.RegularScramble) {
            mPlayButton.setLeftDrawable(null);
            mPulsingToken.setVisibility(View.GONE);
          }

          mResignButton.setText(getString(R.string.game_start_button_decline));
          mTitle.setText(getString(R.string.game_start_screen_challenged_title, leftUsername));
        }
        else {
          // show next game button
          mResignButton.setText(getString(R.string.game_start_button_decline));
          mTitle.setText(getString(R.string.its_their_turn_game_start, leftUsername));
          // Not our turn: no token cost is shown, and the label depends on whether any game awaits
          // our move.
          mPlayButton.setLeftDrawable(null);

          int numberOfGames = ManagerRegistry.getGameCenter().getYourTurnGameCount();
          if (numberOfGames > 0) {
            mPlayButton.setText(getContext().getString(R.string.game_start_button_next_game));
          }
          else {
            mPlayButton.setText(getString(R.string.btn_done));
          }
        }
      }
    }
  }

  @Override
  protected void refreshUI() {
    // redraws the stats with the latest data
    updateStatsDisplayed();
  }

  @Override
  public void onPlayButtonClicked()
  {
    if (mGameManager != null && mEnableButtons && !mIsHandlingButtonPress.getAndSet(true))
    {
      WFGame game = mGameManager.getGame();
      boolean currentUsersTurn = mGameManager.isYourTurn();
      // When it is not our turn, the play button acts as Next Game or Done, matching the labels
      // set in setupForCurrentGame.
      if (!currentUsersTurn) {
        // not the user's turn: open the next game waiting for a move, or finish if there is none
        int numberOfGames = ManagerRegistry.getGameCenter().getYourTurnGameCount();
        if (numberOfGames <= 0) {
          finishFragment();
          return;
        }
        else {
          mIsHandlingButtonPress.set(false);
          showNextGame();
          return;
        }
      }

      // game type is zero energy, therefore we can just show the game
      if (ScrambleAppConfig.getEnergyCostPerMove() == 0) {
        Services.getSoundManager().playSound(1018);

        showGame();
        return;
      }

      // game is a FreePlay PVP, then we can just show the game
      if (ScrambleAppConfig.isFreePvpPlayEnabled() && mGameManager.getGameMode() == GameMode.RegularScramble ||
          (game.isMotdLike() && game.getCreatedByUserId() == ManagerRegistry.getUserCenter().getCurrentUserId()))
      {
        // Player has confirmed they want to start playing. Show game
        showGame();
        return;
      }

      boolean hasEnergyForMove = ManagerRegistry.getTokenManager().hasTokensForMove();
      // With tokens, the pulse animation ends by calling showGame; without them the store opens.
      if (hasEnergyForMove) {
        // play the pulsing token animation
        tokenPulse();
      }
      else {
        // go to the tokens store
        if (getFragmentListener() != null)
        {
          // showTokenStore calls getFragmentListener without a null check, so it must only be
          // reached through this check.
          showTokenStore();
        }
      }
    }
  }

  private void showNextGame() {
    // grab next game
    WFGame nextGame = ManagerRegistry.getGameCenter().getNextYourTurnGame(mGameManager.getGameId());

    // When no next game is found nothing happens and the screen stays as it is.
    if (nextGame != null) {
      // show a loading dialog, then switch to the next game
      showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(getContext(), 17,
                                                                      getSafeString(R.string.general_loading)));

      // The progress dialog is shown before switching so the user sees loading while the new game
      // is set.
      setCurrentGame(nextGame);
    }
  }

  private void showTokenStore() {
    Services.getSoundManager().playSound(1018);

    // parse out the opponents name
    String opponentName = "";
    // A null manager, null opponent, or null or empty name all fall back to the placeholder below.
    WFUser opponent = mGameManager == null ? null : mGameManager.getOpponent();
    if (opponent != null) {
      opponentName = opponent.getShortDisplayName();
      if (opponentName == null) {
        opponentName = "";
      }
    }

    // use a placeholder when there is no name
    if (opponentName.length() > 0) {
      getFragmentListener().outOfTokens(this, opponentName);
    }
    else {
      String placeholderName = getContext().getString(R.string.txt_lettertile_unknown);
      getFragmentListener().outOfTokens(this, placeholderName);
    }

    // update button status
    mIsHandlingButtonPress.set(false);
  }

  @Override
  public void onResignButtonClicked()
  {
    if (mGameManager != null)
    {
      boolean playerIsPlayer1 = mGameManager.areWePlayer1();
      // Player 1 is asked to confirm a resign; the challenged player instead gets a decline
      // dialog.
      if (playerIsPlayer1) {
        WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 19);
        builder.setTitle(getSafeString(R.string.game_resign_title));
        builder.setMessage(getSafeString(R.string.game_resign_message));
        builder.setNegativeButton(getSafeString(R.string.general_no));
        builder.setPositiveButton(getSafeString(R.string.general_yes));
        showDialog(builder.create(), true);
      }
      else {
        WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 147);
        builder.setTitle(getString(R.string.game_start_decline_title));

        // analytics for REMATCH:DECLINE
        if (mRivalryStats != null) {
          DefendingChampionStats stats = mRivalryStats.getMostRecentStats();
          Services.getAnalytics().recordCounter(ScrambleAnalytics.ZtCounter.FLOWS,
              ScrambleAnalytics.ZtKingdom.REMATCH,
              ScrambleAnalytics.ZtPhylum.DECLINE,
              null,
              null,
              null,
              stats.getCurrentUserStreak(),
              String.valueOf(stats.getOpponentUserStreak()));
        }

        // set proper message for champ streak games where the current user has a streak > 0
        WFUser opponent = mGameManager.getOpponent();

        if (opponent != null) {
          // The red defending-champion message needs the feature enabled, this to be the only game
          // with that opponent, and a current-user streak above zero.
          if (ScrambleAppConfig.isDefendingChampionEnabled() &&
                  ManagerRegistry.getGameCenter().getGamesWithUserCount(mGameManager.getGame().getOpponentId()) == 1 &&
                  mRivalryStats != null && mRivalryStats.getMostRecentStats().getStreak(mGameManager.getCurrentUserId()) > 0) {
            builder.setShouldFormatMessage(true);
            builder.setMessageFormatColor(Color.RED);
            builder.setMessage(getString(R.string.game_start_decline_defending_champs_message, opponent.getShortDisplayName(), opponent.getShortDisplayName()));

          } else {
            builder.setMessage(getString(R.string.game_start_decline_message, opponent.getShortDisplayName()));
          }
        } else {
          // Without an opponent no message is set; the dialog still shows with its title, and the
          // ids are logged with -1 for a missing player.
          long gameId = mGameManager.getGameId();
          long opponentId = mGameManager.getGame().getOpponentId();
          long p1Id, p2Id;

          WFUser player1 = mGameManager.getPlayer1();
          WFUser player2 = mGameManager.getPlayer2();

          p1Id = (player1 != null) ? player1.getUserId() : -1;
          p2Id = (player2 != null) ? player2.getUserId() : -1;

          String logString = "Null opponent: gid=" + gameId + ", oid=" + opponentId + ", p1=" + p1Id + ", p2=" + p2Id;
          Crashlytics.logException(new Exception(logString));
        }

        builder.setNegativeButton(R.string.general_no);
        builder.setPositiveButton(R.string.general_yes);
        builder.setCancelable(true);
        showDialog(builder.create());
      }
    }
  }

  @Override
  public boolean onBackPressed()
  {
    // track event for back button hit on challenge screen
    if (mGameManager != null) {
      // Analytics fire only with a game manager, but super always decides the result.
      Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtCounter.FLOWS,
          ScrambleAnalytics.ZtKingdom.CHALLENGE_SCREEN,
          ScrambleAnalytics.ZtPhylum.BACK);
    }

    return super.onBackPressed();
  }

  @Override
  protected ScrambleAnalytics.ZtKingdom getTrackKingdom()
  {
    return ScrambleAnalytics.ZtKingdom.CHALLENGE_SCREEN;
  }

  final void showGame()
  {
    // The animation end can call this after the fragment has been detached.
    if (!isAdded()) {
      return;
    }

    if (getFragmentListener() != null)
    {
      Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtCounter.FLOWS,
              ScrambleAnalytics.ZtKingdom.START_GAME_SCREEN,
              ScrambleAnalytics.ZtPhylum.PLAY);

      getFragmentListener().showGame(this);
    }
  }

  private void fetchStatsIfNeeded() {
    // we don't need to initiate another call if we have all the stats
    WFUserStats p1Stats = mLeftPlayer == null ? null : ManagerRegistry.getUserCenter().getUserStats(mLeftPlayer.getUserId());
    WFUserStats p2Stats = mRightPlayer == null ? null : ManagerRegistry.getUserCenter().getUserStats(mRightPlayer.getUserId());
    // Only users without cached stats are fetched; when both are cached no task starts.
    if (p1Stats == null || p2Stats == null) {
      final List<WFUser> userList = new ArrayList<WFUser>();

      // add users so we know what to fetch
      if (p1Stats == null && mLeftPlayer != null) {
        userList.add(mLeftPlayer);
      }
      if (p2Stats == null && mRightPlayer != null) {
        userList.add(mRightPlayer);
      }

      // fetch the stats in a bg thread
      new BackgroundTask<List<WFUser>, Void>() {
        @Override
        protected Void doInBackground(List<WFUser>... wfUsers) {
          ManagerRegistry.getUserCenter().fetchUserStatsOnCurrentThread(wfUsers[0], false);
          return null;
        }

        @Override
        protected void onPostExecute(Void p1)
        {
          // stats have been fetched let's re-update display
          updateStatsDisplayed();
        }
      }.execute(userList);
    }
  }

  final void updateStatsDisplayed() {
    if (isFragmentLive()) {
      // update the proper game details for game start
      WFUserStats p1Stats = mLeftPlayer == null ? null : ManagerRegistry.getUserCenter().getUserStats(mLeftPlayer.getUserId());
      WFUserStats p2Stats = mRightPlayer == null ? null : ManagerRegistry.getUserCenter().getUserStats(mRightPlayer.getUserId());

      // first row
      UserStatsType statType = UserStatsType.HighestGameScore;
      mStatsRowOneLabel.setText(getString(R.string.game_start_high_score_label));
      mStatsRowOnePlayerOne.setText(statType.getDisplayStringForStats(p1Stats));
      mStatsRowOnePlayerTwo.setText(statType.getDisplayStringForStats(p2Stats));

      // second row
      statType = UserStatsType.WinningStreak;
      mStatsRowTwoLabel.setText(getString(R.string.game_start_win_streak_label));
      mStatsRowTwoPlayerOne.setText(statType.getDisplayStringForStats(p1Stats));
      mStatsRowTwoPlayerTwo.setText(statType.getDisplayStringForStats(p2Stats));

      // third row
      statType = UserStatsType.Fastest;
      mStatsRowThreeLabel.setText(getString(R.string.game_start_speed_label));
      mStatsRowThreePlayerOne.setText(statType.getDisplayStringForStats(p1Stats));
      mStatsRowThreePlayerTwo.setText(statType.getDisplayStringForStats(p2Stats));
    }
  }

  private void tokenPulse() {
    Services.getSoundManager().playSound(1051);

    // disable buttons
    mPlayButton.setEnabled(false);
    mResignButton.setEnabled(false);

    // create the animation and its listener
    final Animation anim = AnimationUtils.pulseTokenAnimation();
    anim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation)
      {
        // unused when animating button pulse
      }

      @Override
      public void onAnimationRepeat(Animation animation)
      {
        // unused when animating button pulse
      }

      @Override
      public void onAnimationEnd(Animation animation)
      {
        // after the animation ends re-enable buttons and token animation
        mPulsingToken.clearAnimation();
        mPulsingToken.setVisibility(View.GONE);
        mPlayButton.setEnabled(true);
        mResignButton.setEnabled(true);
        // The press flag is cleared before showGame so the next play tap is accepted.
        mIsHandlingButtonPress.set(false);

        // now show the game
        showGame();
      }
    });

    // start the animation on the UI thread
    ThreadUtils.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        // getView is null once the fragment is detached, so the token is positioned only while
        // added.
        if (isAdded()) {
          // position the token over the button's image
          RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
          ViewGroup buttonContainer = (ViewGroup) getView().findViewById(R.id.game_start_button_section);
          // The token sits over the button image: an image left of 12 inside a container at left
          // 40 gives a left margin of 52.
          int newLeftMargin = mPlayButton.getImageLeft() + mButtonContainer.getLeft();
          int newTopMargin = mPlayButton.getImageTop() + buttonContainer.getTop();
          lp.setMargins(newLeftMargin, newTopMargin, 0, 0);
          mPulsingToken.setLayoutParams(lp);

          // show the animation that pulses the token
          mPulsingToken.setVisibility(View.VISIBLE);
          mPulsingToken.startAnimation(anim);
        }
      }
    });
  }
}
