/*
 * Game-over variant of the versus fragment. It relabels the shared buttons as summary and rematch,
 * and swaps in a share-enabled button set when the current player won. It also colors the title by
 * winner and fills in scores once the intro has animated. update receives the end-of-round id and
 * button flag from the activity. Clicks arrive through the package's listener classes, and a
 * background task fills in the statistics text.
 */
package com.meldelix.scramble.ui.gameend;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.meldelix.scramble.SocialShareImages;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.GameVersusFragment;
import com.meldelix.scramble.ui.widget.DrawableButton;

import java.util.Locale;

public class GameEndFragment extends GameVersusFragment {
  public void update(int endOfRoundId, boolean enable) {
    this.mEndOfRoundId = endOfRoundId;
    this.mEnableButtons = enable;
    // refreshUI here only clears the play-click guard, so each update allows one more rematch tap.
    refreshUI();
  }

  @Override
  public boolean isGameOverView() {
    return true;
  }

  @Override
  public void setupForCurrentGame() {
    // Visibility for the user-name container: it starts as 4, the value of View.INVISIBLE, and
    // becomes 0, View.VISIBLE, once the intro has animated.
    int i = 4;
    super.setupForCurrentGame();
    if (this.mGameManager != null) {
      // A winner gets the social-share container, and the play and resign fields are repointed
      // into it so the setup below applies to those buttons.
      if (this.mGameManager.didCurrentPlayerWin()) {
        Services.getAnalytics().track(ZtCounter.FLOWS, ZtKingdom.SHARE, ZtPhylum.GAME_WIN, ZtClass.VIEW);
        this.mButtonContainer = this.mView.findViewById(R.id.game_score_button_social_share_container);
        this.mPlayButton = (DrawableButton) this.mButtonContainer.findViewById(R.id.play_button_social);
        this.mResignButton = (Button) this.mButtonContainer.findViewById(R.id.resign_button_social);
        this.mShareButton = (DrawableButton) this.mButtonContainer.findViewById(R.id.share_button_social);
        this.mShareButton.setOnClickListener(new ShareClickListener(this));
      }
      // Kept invisible until the first animation has run, so the animation can reveal them.
      this.mScoreContainer.setVisibility(this.mHasAnimatedOnce ? 0 : 4);
      this.mGameOverDetails.setVisibility(this.mHasAnimatedOnce ? 0 : 4);
      View view = this.mUserNameContainer;
      if (this.mHasAnimatedOnce) {
        i = 0;
      }
      view.setVisibility(i);
      this.mStatsRowOne.setVisibility(View.GONE);
      this.mStatsRowTwo.setVisibility(View.GONE);
      this.mStatsRowThree.setVisibility(View.GONE);
      this.mTitle.setVisibility(View.GONE);
      this.mResignButton.setText(getString(R.string.game_start_button_summary));
      this.mResignButton.setOnClickListener(new ResignClickListener(this));
      this.mPlayButton.setText(getString(R.string.game_start_button_rematch));
      this.mPlayButton.setLeftDrawable(null);
      this.mPlayButton.setOnClickListener(new PlayClickListener(this));
      // Red when player 2 won, blue otherwise.
      this.mGameOverDetailsTitle.setTextColor(getResources().getColor(this.mGameManager.didPlayer2Win() ? R.color.player_two_red : R.color.player_one_blue));
      String gameTitle = this.mGameManager.getGameTitleDisplayString();
      // A null or empty title leaves the view's existing text unchanged.
      if (!TextUtils.isEmpty(gameTitle)) {
        this.mGameOverDetailsTitle.setText(gameTitle.toUpperCase(Locale.getDefault()));
      }
      // The statistics text is computed off the UI thread and set when the task finishes.
      new StatisticsDescriptionTask(this).executePooled(new Void[0]);
      // After the intro has animated, pictures and details are shown at once, with the totals for
      // player indices 0 and 1.
      if (this.mHasAnimatedOnce) {
        this.mLeftUserPicture.setVisibility(View.VISIBLE);
        this.mRightUserPicture.setVisibility(View.VISIBLE);
        this.mDisc.setVisibility(View.VISIBLE);
        this.mUserDetailContainer.setVisibility(View.VISIBLE);
        int scorePlayerOne = this.mGameManager.getTotalScore(0);
        int scorePlayerTwo = this.mGameManager.getTotalScore(1);
        this.mLeftScore.setText(String.valueOf(scorePlayerOne));
        this.mRightScore.setText(String.valueOf(scorePlayerTwo));
        this.mButtonContainer.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  protected void refreshUI() {
    // Clears the guard that PlayClickListener sets, so the next play tap goes through.
    this.mHasClickedPlay = false;
  }

  @Override
  public void onResignButtonClicked() {
    if (this.mGameManager != null) {
      Services.getAnalytics().track(ZtCounter.FLOWS, ZtKingdom.GAME_COMPLETION, ZtPhylum.GAME_SUMMARY);
      // Opens the summary screen; the activity handles its result.
      getFragmentListener().showGameScoreScreen(this);
    }
  }

  @Override
  public void onPlayButtonClicked() {
    if (this.mGameManager != null) {
      rematch(this.mGameManager.getGame());
    }
  }

  @Override
  public boolean onBackPressed() {
    if (this.mGameManager != null) {
      Services.getAnalytics().track(ZtCounter.FLOWS, ZtKingdom.GAME_COMPLETION, ZtPhylum.BACK);
    }
    return super.onBackPressed();
  }

  final void onShareClicked() {
    Services.getAnalytics().track(ZtCounter.FLOWS, ZtKingdom.SHARE, ZtPhylum.GAME_WIN, ZtClass.CLICK);
    // The share dialog needs both players; with either missing, only the click is tracked.
    if (!(this.mGameManager == null || this.mGameManager.getPlayer1() == null || this.mGameManager.getPlayer2() == null)) {
      showDialog(SocialShareImages.createSocialShareDialog(getBaseActivity(), this.mGameManager));
    }
  }

  @Override
  protected ZtKingdom getTrackKingdom() {
    return ZtKingdom.GAME_COMPLETION;
  }

  @Override
  protected ZtPhylum getZtrackDefendingChampStatsPhylum() {
    return ZtPhylum.GAME_COMPLETION;
  }
}
