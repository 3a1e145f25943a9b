/*
 * Plays a timed head-to-head intro for one tournament match and then moves the tournament's game
 * state from 1 to 2. onCreateView reads the round, tournament id, stats table name and both user
 * ids from the arguments. It looks both players up through the tournament center and fills in the
 * title, names, pictures and three stat rows. onResume runs once per fragment instance: it plays a
 * sound and queues four animation steps plus the state change on the UI thread at growing delays.
 * Each step re-checks that the fragment is live and attached before it touches any views.
 */
package com.meldelix.scramble.ui.tournaments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.meldelix.scramble.appmodel.tournaments.TournamentBotStats;
import com.meldelix.scramble.appmodel.tournaments.TournamentPlayer;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.common.TournamentDisplayPictureView;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.toybox.utils.ThreadUtils;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicBoolean;

public class TournamentVersusFragment extends BaseFragment {
    /**
     * How long the fully revealed screen is held between the stats arriving in step 3 and
     * everything leaving in step 4.
     */
    static final private long ANIMATION_DURATION_VERSUS_PAUSE = 5000;
    static final private long ANIMATION_DURATION_DETAILS_FADE_IN = 500;
    static final private long ANIMATION_DURATION_DETAILS_FADE_OUT = 500;
    static final private long ANIMATION_DURATION_SCALE_IN_VS_DISC = 250;
    static final private long ANIMATION_DURATION_EXPLODE_FLARE = 500;
    static final private long ANIMATION_STATS_ROW_DURATION = 200;
    static final private long ANIMATION_STATS_ROW_DELAY = 150;
    /**
     * Stagger used when rows leave: 150 / 2 = 75 ms, so rows exit twice as fast as they arrive.
     */
    static final private long ANIMATION_STATS_ROW_DELAY_FADE_OUT = ANIMATION_STATS_ROW_DELAY / 2;
    /**
     * Spacing between the first three steps; the first step waits only half of it, so steps 1 to 3
     * fire at 250, 750 and 1250 ms after resume.
     */
    static final private long VS_DISC_TIMING = 500;

    public static final String ARGUMENT_KEY_USER_ID_LEFT_LONG = "com.meldelix.scramble.versus.user_id_left";
    public static final String ARGUMENT_KEY_USER_ID_RIGHT_LONG = "com.meldelix.scramble.versus.user_id_right";
    public static final String ARGUMENT_KEY_TOURNAMENT_TABLE_NAME = "com.meldelix.scramble.versus.tournament_table_name";

    /**
     * Makes the sequence get queued only on the first onResume. Later resumes of the same instance
     * find the flag already true and queue nothing, so steps never run twice.
     */
    private final AtomicBoolean mHasStartedAnimation = new AtomicBoolean();
    private TournamentDisplayPictureView mLeftUserPicture;
    private TournamentDisplayPictureView mRightUserPicture;
    private View mStatsRowOne;
    private TextView mStatsRowOneLabel;
    private View mStatsRowTwo;
    private TextView mStatsRowTwoLabel;
    private View mStatsRowThree;
    private TextView mStatsRowThreeLabel;
    private TextView mLeftUserName;
    private TextView mRightUserName;
    private View mUserNameContainer;
    private TextView mStatsRowOnePlayerOne;
    private TextView mStatsRowTwoPlayerOne;
    private TextView mStatsRowThreePlayerOne;

    private TextView mStatsRowOnePlayerTwo;
    private TextView mStatsRowTwoPlayerTwo;
    private TextView mStatsRowThreePlayerTwo;

    /**
     * Stays 0 when no arguments are given, yet it is still passed to setCustomBackground and to
     * the delayed state check.
     */
    long mTournamentId;

    /**
     * Key under which the player's all-time stats are read; "all_time" is used when the argument
     * is absent.
     */
    private String mTournamentTableName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View v = inflater.inflate(R.layout.tournament_versus_fragment, container, false);
        mLeftUserPicture = (TournamentDisplayPictureView) v.findViewById(R.id.left_user_picture);
        mRightUserPicture = (TournamentDisplayPictureView) v.findViewById(R.id.right_user_picture);
        mStatsRowOne = v.findViewById(R.id.game_start_stats_row_1);
        mStatsRowTwo = v.findViewById(R.id.game_start_stats_row_2);
        mStatsRowThree = v.findViewById(R.id.game_start_stats_row_3);
        mStatsRowOneLabel = (TextView) v.findViewById(R.id.game_start_stats_row_1_label);
        mStatsRowTwoLabel = (TextView) v.findViewById(R.id.game_start_stats_row_2_label);
        mStatsRowThreeLabel = (TextView) v.findViewById(R.id.game_start_stats_row_3_label);

        mStatsRowOnePlayerOne = (TextView) v.findViewById(R.id.stats_row_one_player_one);
        mStatsRowTwoPlayerOne = (TextView) v.findViewById(R.id.stats_row_two_player_one);
        mStatsRowThreePlayerOne = (TextView) v.findViewById(R.id.stats_row_three_player_one);

        mStatsRowOnePlayerTwo = (TextView) v.findViewById(R.id.stats_row_one_player_two);
        mStatsRowTwoPlayerTwo = (TextView) v.findViewById(R.id.stats_row_two_player_two);
        mStatsRowThreePlayerTwo = (TextView) v.findViewById(R.id.stats_row_three_player_two);

        mLeftUserName = (TextView) v.findViewById(R.id.game_start_player_one_name);
        mRightUserName = (TextView) v.findViewById(R.id.game_start_player_two_name);
        mUserNameContainer = v.findViewById(R.id.game_start_name_container);

        // Without arguments, the title, names, pictures and stats are all left as they are in the
        // layout.
        Bundle args = getArguments();
        if (args != null) {
            //Titles
            TextView title = (TextView) v.findViewById(R.id.title);
            // A missing round reads as 0. The value 1 picks the round-two label, 2 picks round
            // three, and every other value falls back to the round-one label.
            int tournamentRound = args.getInt("tournamentRound", 0);

            if (tournamentRound == 1) {
                title.setText(this.getResources().getString(R.string.tournament_label_round2));
            } else if (tournamentRound == 2) {
                title.setText(this.getResources().getString(R.string.tournament_label_round3));
            } else {
                title.setText(this.getResources().getString(R.string.tournament_label_round1));
            }

            //Player Names and Pictures
            mTournamentId = args.getLong("tournamentId");
            mTournamentTableName = args.getString(ARGUMENT_KEY_TOURNAMENT_TABLE_NAME, "all_time");
            // A missing id becomes -1. Whatever getPlayer returns, including null, goes to the
            // picture view. The name is set only for a non-null player.
            long leftUserId = args.getLong(ARGUMENT_KEY_USER_ID_LEFT_LONG, -1);
            TournamentPlayer leftPlayer = ManagerRegistry.getTournamentCenter().getPlayer(mTournamentId, leftUserId);
            mLeftUserPicture.setUser(leftPlayer);
            if (leftPlayer != null) {
                mLeftUserName.setText(leftPlayer.getName());
            }

            long rightUserId = args.getLong(ARGUMENT_KEY_USER_ID_RIGHT_LONG, -1);
            TournamentPlayer rightPlayer = ManagerRegistry.getTournamentCenter().getPlayer(mTournamentId, rightUserId);
            mRightUserPicture.setUser(rightPlayer);
            if (rightPlayer != null) {
                mRightUserName.setText(rightPlayer.getName());
            }

            // Done here, before any animation, so the values are in place while the rows are still
            // hidden and ready for step 3.
            updateStatsDisplayed(leftPlayer, rightPlayer);
        }
        if (args != null) {
            mTournamentTableName = args.getString(ARGUMENT_KEY_TOURNAMENT_TABLE_NAME, "all_time");
        }

        // Runs whether or not arguments exist, using the tournament id read above, or 0.
        ManagerRegistry.getTournamentCenter().setCustomBackground(mTournamentId, v, (byte) 1);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // compareAndSet returns true only for the first caller. It flips the flag atomically, so
        // the check and the set cannot be split.
        if (mHasStartedAnimation.compareAndSet(false, true)) {
            Services.getSoundManager().playSound(1107);

            //Set up animations
            final View view = getView();
            // totalTime builds up the absolute delay of each runnable from resume: 250, then 750,
            // then 1250.
            long totalTime = VS_DISC_TIMING / 2;
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    animateStep1(view);
                }
            }, totalTime);

            totalTime += VS_DISC_TIMING;
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    animateStep2(view);
                }
            }, totalTime);

            totalTime += VS_DISC_TIMING;
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    animateStep3(view);
                }
            }, totalTime);

            // Step 4 fires at 1250 + 5000 = 6250 ms.
            totalTime += ANIMATION_DURATION_VERSUS_PAUSE;
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    animateStep4(view);
                }
            }, totalTime);

            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scheduled one fade-out length after step 4, at 6750 ms, so the exit
                    // animations end first. The state is moved to 2 only if it still reads 1, so
                    // the change happens at most once from that state.
                    if (ManagerRegistry.getTournamentCenter().getGameState(mTournamentId) == 1) {
                        ManagerRegistry.getTournamentCenter().setGameState(mTournamentId, (byte) 2, "versusFragment");
                    }
                }
            }, totalTime + ANIMATION_DURATION_DETAILS_FADE_OUT);
        }
    }

    /**
     * Updates the stats labels and values displayed for both players.
     *
     * @param playerLeft the player to show on the left
     * @param playerRight the player to show on the right
     */
    private void updateStatsDisplayed(TournamentPlayer playerLeft, TournamentPlayer playerRight) {
        // Skips all text updates when the fragment is no longer live.
        if (isFragmentLive()) {

            mStatsRowOneLabel.setText(getString(R.string.tournament_versus_words_found));
            mStatsRowTwoLabel.setText(getString(R.string.tournament_versus_points_per_word));
            mStatsRowThreeLabel.setText(getString(R.string.tournament_versus_points_per_round));

            // Left player's values go in the player-one column and right player's values in the
            // player-two column.
            updateStats(playerLeft, mStatsRowOnePlayerOne, mStatsRowTwoPlayerOne, mStatsRowThreePlayerOne);
            updateStats(playerRight, mStatsRowOnePlayerTwo, mStatsRowTwoPlayerTwo, mStatsRowThreePlayerTwo);
        }
    }

    /**
     * Updates the stat rows for a given player.
     *
     * @param player the player
     * @param rowOne the row one TextView
     * @param rowTwo the row two TextView
     * @param rowThree the row three TextView
     */
    private void updateStats(TournamentPlayer player, TextView rowOne, TextView rowTwo, TextView rowThree) {
        // A player that could not be found shows a dash in all three rows.
        if (player == null) {
            rowOne.setText("-");
            rowTwo.setText("-");
            rowThree.setText("-");
        } else {
            // "#.0" always prints one fractional digit and drops a leading zero: 12.34 becomes
            // "12.3" and 0.5 becomes ".5".
            DecimalFormat statFormat = new DecimalFormat("#.0");
            // Bot presets for this tournament, fetched once and used as a fallback in all three
            // rows below.
            TournamentBotStats tbs = ManagerRegistry.getTournamentCenter().getBotStats(mTournamentId);

            // Each row uses the same three-way choice: the player's own all-time value if it is
            // positive, otherwise the bot preset if the player is a bot and the preset is
            // positive, otherwise a dash. For example, a bot with no history and a preset of 4.25
            // shows "4.2" or "4.3" depending on rounding, while a human with no history shows "-".
            if (player.getAllTimeWordsPerRound(mTournamentTableName) > 0) {
                //all time not zero, show it
                rowOne.setText(statFormat.format(player.getAllTimeWordsPerRound(mTournamentTableName)));
            } else if (player.isBotPlayer() && tbs.getWordsPerRound() > 0) {
                //all time is 0, but we are a bot with a preset value
                rowOne.setText(statFormat.format(tbs.getWordsPerRound()));
            } else {
                //all time is 0 and there is no bot value to show
                rowOne.setText("-");
            }
            // Points-per-word row, with the same fallback order as the words row.
            if (player.getAllTimePointsPerWord(mTournamentTableName) > 0) {
                //all time not zero, show it
                rowTwo.setText(statFormat.format(player.getAllTimePointsPerWord(mTournamentTableName)));
            } else if (player.isBotPlayer() && tbs.getPointsPerWord() > 0) {
                rowTwo.setText(statFormat.format(tbs.getPointsPerWord()));
            } else {
                rowTwo.setText("-");
            }
            // Points-per-round row, with the same fallback order again.
            if (player.getAllTimePointsPerRound(mTournamentTableName) > 0) {
                //all time not zero, show it
                rowThree.setText(statFormat.format(player.getAllTimePointsPerRound(mTournamentTableName)));
            } else if (player.isBotPlayer() && tbs.getPointsPerRound() > 0) {
                rowThree.setText(statFormat.format(tbs.getPointsPerRound()));
            } else {
                rowThree.setText("-");
            }
        }
    }

    /**
     * Step 1, run at 250 ms: the vs disc starts five times its size and fully transparent, then
     * shrinks to normal size while fading in over 250 ms.
     */
    final void animateStep1(View view) {
        //vs_disc animates center scale once.  Starts transparent.
        if (isFragmentLive() && getActivity() != null) {
            // shareInterpolator is false, so the scale and alpha children each keep their own
            // timing curve.
            AnimationSet as = new AnimationSet(false);
            as.addAnimation(AnimationUtils.makeCenterScaleAnimation(5.0f, 1.0f, ANIMATION_DURATION_SCALE_IN_VS_DISC, null));
            as.addAnimation(AnimationUtils.makeAlphaAnimation(0.0f, 1.0f, ANIMATION_DURATION_SCALE_IN_VS_DISC, 0));

            View v = view.findViewById(R.id.vs_disc);
            // The view must be made visible before the animation starts, or the animation would
            // not be seen.
            v.setVisibility(View.VISIBLE);
            v.startAnimation(as);
        }
    }

    /**
     * Step 2, run at 750 ms: the round title and both portraits fade in, and the portraits slide
     * into place at the same time.
     */
    final void animateStep2(View view) {
        if (isFragmentLive() && getActivity() != null) {
            //Users fade and slide in from the left and right
            //Round number fade in
            Animation fade = AnimationUtils.makeAlphaAnimation(0.0f, 1.0f, ANIMATION_DURATION_DETAILS_FADE_IN, 0);
            TextView title = (TextView) view.findViewById(R.id.title);
            // The large-text dimension is the upper bound for the title's best-fit text size.
            int maxTextSize = getResources().getDimensionPixelSize(R.dimen.tournament_versus_text_large);
            title.setTextSizeBestFitOptions(maxTextSize);
            title.setVisibility(View.VISIBLE);
            title.startAnimation(fade);

            // A tension of 4.0 makes the portraits shoot past their resting spot and then settle
            // back.
            OvershootInterpolator o = new OvershootInterpolator(4.0f);
            // The left portrait travels from an offset of +80 to 0, and the right one (below) from
            // -80 to 0, so both enter from the same side they will later leave toward. The same
            // fade instance is combined with each slide.
            Animation slideIn = AnimationUtils.makeXTranslateAnimation(80, 0, ANIMATION_DURATION_DETAILS_FADE_IN, 0, o);

            AnimationSet avatarAnimation = AnimationUtils.buildAnimationSet(false, true, slideIn, fade);
            mLeftUserPicture.setVisibility(View.VISIBLE);
            mLeftUserPicture.startAnimation(avatarAnimation);

            slideIn = AnimationUtils.makeXTranslateAnimation(-80, 0, ANIMATION_DURATION_DETAILS_FADE_IN, 0, o);
            avatarAnimation = AnimationUtils.buildAnimationSet(false, true, slideIn, fade);
            mRightUserPicture.setVisibility(View.VISIBLE);
            mRightUserPicture.startAnimation(avatarAnimation);
        }
    }

    /**
     * Step 3, run at 1250 ms: the names, labels, row backgrounds and score values all appear.
     */
    final void animateStep3(View view) {
        if (isFragmentLive() && getActivity() != null) {
            //All of the stats rows come in
            mUserNameContainer.setVisibility(View.VISIBLE);
            Animation userNameFadeAnimation = AnimationUtils.makeAlphaAnimation(0.0f, 1.0f, ANIMATION_DURATION_DETAILS_FADE_IN, 0L);
            mUserNameContainer.startAnimation(userNameFadeAnimation);

            //the stats row labels fade in
            mStatsRowOneLabel.setVisibility(View.VISIBLE);
            mStatsRowTwoLabel.setVisibility(View.VISIBLE);
            mStatsRowThreeLabel.setVisibility(View.VISIBLE);
            // The labels use the row duration as their start delay, so they begin at 200, 400 and
            // 600 ms and each fades for 500 ms.
            mStatsRowOneLabel.startAnimation(AnimationUtils.makeAlphaAnimation(0.0f, 1.0f, ANIMATION_DURATION_DETAILS_FADE_IN, ANIMATION_STATS_ROW_DURATION));
            mStatsRowTwoLabel.startAnimation(AnimationUtils.makeAlphaAnimation(0.0f, 1.0f, ANIMATION_DURATION_DETAILS_FADE_IN, ANIMATION_STATS_ROW_DURATION * 2));
            mStatsRowThreeLabel.startAnimation(AnimationUtils.makeAlphaAnimation(0.0f, 1.0f, ANIMATION_DURATION_DETAILS_FADE_IN, ANIMATION_STATS_ROW_DURATION * 3));

            //Show all of the stats rows
            mStatsRowOne.setVisibility(View.VISIBLE);
            mStatsRowTwo.setVisibility(View.VISIBLE);
            mStatsRowThree.setVisibility(View.VISIBLE);

            //The text fades in on all the rows (different times, but same durations)
            mStatsRowOne.startAnimation(AnimationUtils.makeAlphaAnimation(0.0f, 1.0f, ANIMATION_STATS_ROW_DURATION, 0L));
            mStatsRowTwo.startAnimation(AnimationUtils.makeAlphaAnimation(0.0f, 1.0f, ANIMATION_STATS_ROW_DURATION, ANIMATION_STATS_ROW_DELAY));
            mStatsRowThree.startAnimation(AnimationUtils.makeAlphaAnimation(0.0f, 1.0f, ANIMATION_STATS_ROW_DURATION, ANIMATION_STATS_ROW_DELAY * 2));

            //The scores slide in (different times, but same durations)
            mStatsRowOnePlayerOne.startAnimation(AnimationUtils.makeXTranslateAnimationRelativeToSelf(-1, 0, ANIMATION_STATS_ROW_DURATION, 0L, null));
            mStatsRowTwoPlayerOne.startAnimation(AnimationUtils.makeXTranslateAnimationRelativeToSelf(-1, 0, ANIMATION_STATS_ROW_DURATION, ANIMATION_STATS_ROW_DELAY, null));
            mStatsRowThreePlayerOne.startAnimation(AnimationUtils.makeXTranslateAnimationRelativeToSelf(-1, 0, ANIMATION_STATS_ROW_DURATION, ANIMATION_STATS_ROW_DELAY * 2, null));
            mStatsRowOnePlayerTwo.startAnimation(AnimationUtils.makeXTranslateAnimationRelativeToSelf(1, 0, ANIMATION_STATS_ROW_DURATION, 0L, null));
            mStatsRowTwoPlayerTwo.startAnimation(AnimationUtils.makeXTranslateAnimationRelativeToSelf(1, 0, ANIMATION_STATS_ROW_DURATION, ANIMATION_STATS_ROW_DELAY, null));
            mStatsRowThreePlayerTwo.startAnimation(AnimationUtils.makeXTranslateAnimationRelativeToSelf(1, 0, ANIMATION_STATS_ROW_DURATION, ANIMATION_STATS_ROW_DELAY * 2, null));
        }
    }

    /**
     * Step 4, run at 6250 ms: everything from steps 1 to 3 leaves by reversing its entrance. The
     * anticipate curve makes each moving part pull back slightly before it exits.
     */
    final void animateStep4(View view) {
        if (isFragmentLive() && getActivity() != null) {
            //All of the stats rows fade out
            AnticipateInterpolator ai = new AnticipateInterpolator();

            //fade out Round Number
            Animation fadeOut = AnimationUtils.makeAlphaAnimation(1.0f, 0.0f, ANIMATION_DURATION_DETAILS_FADE_OUT, 0);
            View title = view.findViewById(R.id.title);
            title.startAnimation(fadeOut);

            //fade out usernames
            mUserNameContainer.startAnimation(fadeOut);

            //Fade out the labels
            mStatsRowOneLabel.startAnimation(AnimationUtils.makeAlphaAnimation(1.0f, 0.0f, ANIMATION_STATS_ROW_DURATION, 0L));
            mStatsRowTwoLabel.startAnimation(AnimationUtils.makeAlphaAnimation(1.0f, 0.0f, ANIMATION_STATS_ROW_DURATION, ANIMATION_STATS_ROW_DELAY_FADE_OUT));
            mStatsRowThreeLabel.startAnimation(AnimationUtils.makeAlphaAnimation(1.0f, 0.0f, ANIMATION_STATS_ROW_DURATION, ANIMATION_STATS_ROW_DELAY_FADE_OUT * 2));

            //Slide out the scores
            mStatsRowOnePlayerOne.startAnimation(AnimationUtils.makeXTranslateAnimationRelativeToSelf(0, -1, ANIMATION_STATS_ROW_DURATION, 0L, null));
            mStatsRowTwoPlayerOne.startAnimation(AnimationUtils.makeXTranslateAnimationRelativeToSelf(0, -1, ANIMATION_STATS_ROW_DURATION, ANIMATION_STATS_ROW_DELAY_FADE_OUT, null));
            mStatsRowThreePlayerOne.startAnimation(AnimationUtils.makeXTranslateAnimationRelativeToSelf(0, -1, ANIMATION_STATS_ROW_DURATION, ANIMATION_STATS_ROW_DELAY_FADE_OUT * 2, null));
            mStatsRowOnePlayerTwo.startAnimation(AnimationUtils.makeXTranslateAnimationRelativeToSelf(0, 1, ANIMATION_STATS_ROW_DURATION, 0L, null));
            mStatsRowTwoPlayerTwo.startAnimation(AnimationUtils.makeXTranslateAnimationRelativeToSelf(0, 1, ANIMATION_STATS_ROW_DURATION, ANIMATION_STATS_ROW_DELAY_FADE_OUT, null));
            mStatsRowThreePlayerTwo.startAnimation(AnimationUtils.makeXTranslateAnimationRelativeToSelf(0, 1, ANIMATION_STATS_ROW_DURATION, ANIMATION_STATS_ROW_DELAY_FADE_OUT * 2, null));

            //Grow and fade out the vs disc
            Animation a = AnimationUtils.makeAlphaAnimation(1.0f, 0.0f, ANIMATION_DURATION_DETAILS_FADE_OUT, 0);
            AnimationSet as = AnimationUtils.buildAnimationSet(false, true, AnimationUtils.makeCenterScaleAnimation(1.0f, 5.0f, ANIMATION_DURATION_DETAILS_FADE_OUT, ai), a);
            view.findViewById(R.id.vs_disc).startAnimation(as);

            //Slide and fade out portraits!
            AnimationSet avatarAnimationSet = AnimationUtils.buildAnimationSet(false, true, AnimationUtils.makeXTranslateAnimation(0, -80, ANIMATION_DURATION_DETAILS_FADE_OUT, 0, ai), fadeOut);
            mLeftUserPicture.startAnimation(avatarAnimationSet);

            avatarAnimationSet = AnimationUtils.buildAnimationSet(false, true, AnimationUtils.makeXTranslateAnimation(0, 80, ANIMATION_DURATION_DETAILS_FADE_OUT, 0, ai), fadeOut);
            mRightUserPicture.startAnimation(avatarAnimationSet);
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
