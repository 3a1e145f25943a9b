/*
 * Shows the head-to-head record between the user and an opponent: two player tiles, a win count
 * per side, a split progress bar and, when the defending-champion feature is on, a banner and
 * streak text for the player holding a streak. populate sets up the tiles, then fills the scores
 * and bar at once. It posts showDefendingChampStats to the UI thread after UI_RENDERING_DELAY. The
 * banner step runs its body at most once per view instance, guarded by
 * mDefendingChampStatsAnimated, even if populate is called again.
 */
package com.meldelix.scramble.ui.userprofile;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.meldelix.scramble.StringUtils;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.datamodel.DefendingChampionStats;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.common.PlayerTileView;
import com.meldelix.scramble.ui.gamescore.GameScoreRoundScoreProgressBar;
import com.meldelix.scramble.ui.userstats.RivalryStats;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.toybox.utils.ThreadUtils;

public class ProfileHeadToHeadView extends RelativeLayout {
  /**
   * Duration shared by the banner scale animation and the streak-text fade.
   */
  private static final long SHOW_DEFENDING_CHAMP_STATS_DURATION = 500L;
  /**
   * Delay passed to runOnUiThreadDelayed before the defending-champion step runs.
   */
  private static final long UI_RENDERING_DELAY                  = 50L;

  private TextView mPlayerOneScoreText;
  private TextView mPlayerTwoScoreText;
  private TextView mPlayerOneStreakText;
  private TextView mPlayerTwoStreakText;
  private PlayerTileView mPlayerOneTile;
  private PlayerTileView mPlayerTwoTile;
  private GameScoreRoundScoreProgressBar mProgressBar;

  /**
   * Set by the first showDefendingChampStats call that has non-null stats while the feature is
   * enabled. It is set even if no banner ends up shown, and later calls then do nothing.
   */
  private boolean mDefendingChampStatsAnimated = false;

  public ProfileHeadToHeadView(Context context) {
    super(context);
  }

  public ProfileHeadToHeadView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ProfileHeadToHeadView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    mPlayerOneTile = (PlayerTileView) findViewById(R.id.stats_compare_user_profile_tile);
    mPlayerTwoTile = (PlayerTileView) findViewById(R.id.stats_compare_opponent_profile_tile);
    mPlayerOneStreakText = (TextView) findViewById(R.id.stats_compare_player_one_streak);
    mPlayerTwoStreakText = (TextView) findViewById(R.id.stats_compare_player_two_streak);

    mProgressBar = (GameScoreRoundScoreProgressBar) findViewById(R.id.stats_compare_round_progress_bar);
    mPlayerOneScoreText = (TextView) findViewById(R.id.stats_compare_player_one_score);
    mPlayerTwoScoreText = (TextView) findViewById(R.id.stats_compare_player_two_score);
  }

  /**
   * The arguments come opponent first, then user. The user fills player one's tile and the
   * opponent fills player two's, matching showDefendingChampStats, which takes player2 before
   * player1.
   */
  public void populate(final WFUser opponent, final WFUser user, final RivalryStats stats) {

    mPlayerOneTile.setupForUser(user);
    mPlayerOneTile.setDefendingChampResource(R.drawable.defending_champ_player_one);

    mPlayerTwoTile.setupForUser(opponent);
    mPlayerTwoTile.setDefendingChampResource(R.drawable.defending_champ_player_two);

    // Show the defending champ stats after a short delay.
    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
      public void run() {
        showDefendingChampStats(stats, opponent, user);
      }
    }, UI_RENDERING_DELAY);

    // Scores and bar are set right away, before the delayed banner step runs.
    setHeadToHeadProgressBar(stats);
  }

  public void setHeadToHeadProgressBar(RivalryStats stats) {
    float points1 = 0;
    float points2 = 0;

    if (stats != null) {
      // Player one (the user) gets mWins and player two gets mLoses. E.g. 3 wins and 1 loss give
      // texts 3 and 1 and shares of 0.75 and 0.25.
      points1 = stats.mWins;
      points2 = stats.mLoses;
    }

    mPlayerOneScoreText.setText(String.valueOf((int) points1));
    mPlayerTwoScoreText.setText(String.valueOf((int) points2));

    float total = points1 + points2;

    // With no games (0 + 0) the division is skipped and the bar is not animated; the texts still
    // show 0 and 0.
    if (total != 0) {
      mProgressBar.mPlayerOnePercentage = points1 / total;
      // Player two's share is the complement, so the two shares always sum to 1.
      mProgressBar.mPlayerTwoPercentage = 1 - mProgressBar.mPlayerOnePercentage;
      mProgressBar.animateIn();
    }
  }

  /**
   * The opponent's streak is checked first, so if both players have a positive streak only the
   * opponent's banner shows.
   */
  final void showDefendingChampStats(RivalryStats stats, WFUser player2, WFUser player1) {
    if (!ScrambleAppConfig.isDefendingChampionEnabled()) {
      return;
    }

    if (stats != null && !mDefendingChampStatsAnimated) {
      // The flag is set before the null checks below, so a call with no recent stats or with a
      // null player still uses up the one-time animation.
      mDefendingChampStatsAnimated = true;

      DefendingChampionStats defendingChampionStats = stats.getMostRecentStats();
      if (defendingChampionStats != null && player1 != null && player2 != null) {
        // Both animations last SHOW_DEFENDING_CHAMP_STATS_DURATION; the banner one uses an
        // overshoot interpolator.
        Animation defendingChampAnim = AnimationUtils.makeScaleAnimationRelativeToSelf(
            0, 1, 0, 1, 0f, 1f, SHOW_DEFENDING_CHAMP_STATS_DURATION, new OvershootInterpolator());
        Animation defendingStreakAnim = AnimationUtils.makeAlphaAnimation(
            0f, 1f, SHOW_DEFENDING_CHAMP_STATS_DURATION, 0);

        // Streaks are looked up by user id, and only a value above 0 counts as holding the title.
        final int player2Streak = defendingChampionStats.getStreak(player2.getUserId());
        if (player2Streak > 0) {
          mPlayerTwoTile.showDefendingChampBanner(defendingChampAnim);
          mPlayerTwoStreakText.setText(getFormattedStreakText(R.color.player_two_red, player2Streak));

          mPlayerTwoStreakText.setVisibility(View.VISIBLE);
          mPlayerTwoStreakText.startAnimation(defendingStreakAnim);
        } else {
          // Player one is checked only when the opponent has no positive streak.
          final int player1Streak = defendingChampionStats.getStreak(player1.getUserId());
          if (player1Streak > 0) {
            mPlayerOneTile.showDefendingChampBanner(defendingChampAnim);
            mPlayerOneStreakText.setText(getFormattedStreakText(R.color.player_one_blue, player1Streak));

            mPlayerOneStreakText.setVisibility(View.VISIBLE);
            mPlayerOneStreakText.startAnimation(defendingStreakAnim);
          }
        }
      }
    }
  }

  /**
   * Formats the streak string with the count, then passes it to styleSpans with the "*" marker and
   * a span in the given player colour.
   */
  private CharSequence getFormattedStreakText(int resourceId, int playerStreak) {
    Context context = getContext();
    int color = context.getResources().getColor(resourceId);
    ForegroundColorSpan playerStreakColorSpan = new ForegroundColorSpan(color);

    String streakText = context.getString(R.string.defending_champ_streak_text, playerStreak);

    return StringUtils.styleSpans(context, streakText, "*", playerStreakColorSpan);
  }
}
