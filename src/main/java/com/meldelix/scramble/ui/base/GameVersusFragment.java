/*
 * Drives the head-to-head screen shown before a game and after it ends. It inflates the layout,
 * binds the two players from a GameManager, and plays a timed intro of the versus disc, the player
 * pictures and names, then either scores or stats rows, and the buttons. Subclasses decide whether
 * the view is the game-over variant and what Play and Resign do. When the defending champion
 * feature is on, a background rivalry refresh and the intro timer both call
 * showDefendingChampionStats, and a banner is drawn only after both have happened. Dialog
 * callbacks submit decline or resign moves and then close the host activity.
 */
package com.meldelix.scramble.ui.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.tournaments.TournamentPlayer;
import com.meldelix.scramble.datamodel.DefendingChampionStats;
import com.meldelix.scramble.datamodel.ScrambleUserPreferences;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.common.CountUpTextAnimation;
import com.meldelix.scramble.ui.common.EnergyBarController;
import com.meldelix.scramble.ui.common.EnergyBarView;
import com.meldelix.scramble.ui.common.TournamentDisplayPictureView;
import com.meldelix.scramble.ui.userstats.RivalryStats;
import com.meldelix.scramble.ui.widget.DrawableButton;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.toybox.utils.ThreadUtils;

/**
 * Implements the energy bar delegate so that token, store and SessionM taps on the bar are routed
 * to the host listener through the methods at the end of the class.
 */
public abstract class GameVersusFragment extends RematchFragment implements EnergyBarView.EnergyBarDelegate {
    /**
     * Length of the disc scale-in in animateStep1, and also the delay before steps two and three
     * are posted, so they begin as the disc lands.
     */
    private static final long ANIMATION_DURATION_SCALE_IN_VS_DISC = 250;
    /**
     * Each stats row starts this much later than the row above it; with the duration below, row 2
     * starts at 300 ms and finishes at 500 ms.
     */
    private static final long ANIMATION_STATS_ROW_DELAY = 150;
    private static final long ANIMATION_STATS_ROW_DURATION = 200;
    private static final long COUNT_UP_DURATION = 2000;
    /**
     * Argument keys read in onCreate; an absent or false ARGS_SHOULD_ANIMATE_KEY skips the intro.
     */
    public static final String ARGS_IS_MOTD = "ARGS_IS_MOTD";
    public static final String ARGS_SHOULD_ANIMATE_KEY = "ARGS_SHOULD_ANIMATE_KEY";
    /**
     * Fade-in time of a champion banner, and also the wait before a champion change is animated.
     */
    private static final long SHOW_DEFENDING_CHAMP_STATS_DURATION = 500;
    /**
     * Duration of the overshoot scale animations that move the banner from one player's picture to
     * the other's.
     */
    private static final long SHOW_DEFENDING_CHAMP_STATS_TRANSITION_DURATION = 1000;
    private String LOG_TAG = GameVersusFragment.class.getSimpleName();
    public View mBotContainer;
    public TextView mBotTipText;
    public View mButtonContainer;
    public View mDisc;
    protected EnergyBarController mEnergyBarController;
    public boolean mEnableButtons = true;
    public int mEndOfRoundId = -1;
    public View mGameOverDetails;
    public TextView mGameOverDetailsMessage;
    public TextView mGameOverDetailsTitle;
    /**
     * Once true, onResume no longer plays the intro; onCreate seeds it from the arguments.
     */
    public boolean mHasAnimatedOnce;
    /**
     * Set by the first Play tap and cleared in onResume, so repeated taps before leaving the
     * screen start only one game.
     */
    public boolean mHasClickedPlay;
    public WFUser mLeftPlayer;
    public TextView mLeftScore;
    public TextView mLeftUserName;
    public TournamentDisplayPictureView mLeftUserPicture;
    public DrawableButton mPlayButton;
    public ImageView mPulsingToken;
    public Button mResignButton;
    public WFUser mRightPlayer;
    public TextView mRightScore;
    public TextView mRightUserName;
    public TournamentDisplayPictureView mRightUserPicture;
    public RivalryStats mRivalryStats;
    public View mScoreContainer;
    public DrawableButton mShareButton;
    public View mStatsRowOne;
    public TextView mStatsRowOneLabel;
    public TextView mStatsRowOnePlayerOne;
    public TextView mStatsRowOnePlayerTwo;
    public View mStatsRowThree;
    public TextView mStatsRowThreeLabel;
    public TextView mStatsRowThreePlayerOne;
    public TextView mStatsRowThreePlayerTwo;
    public View mStatsRowTwo;
    public TextView mStatsRowTwoLabel;
    public TextView mStatsRowTwoPlayerOne;
    public TextView mStatsRowTwoPlayerTwo;
    public TextView mTitle;
    public View mUserDetailContainer;
    public View mUserNameContainer;
    public View mView;
    /**
     * Either injected through setGameManager or taken from the game center; animation steps and
     * dialog handlers check it for null before use.
     */
    public GameManager mGameManager;
    /**
     * Both ids stay -1 until setupForCurrentGame reads the game and the current user, and the
     * streak lookups rely on them.
     */
    protected long mOpponentId = -1;
    protected long mCurrentUserId = -1;
    /**
     * Read from the arguments; when true, the game-over view first shows the previous champion and
     * then animates to the current one.
     */
    protected boolean mShowDefendingChampTransition = false;
    /**
     * Set only by the intro timer in onResume; together with a non-null mRivalryStats it gates the
     * banner display.
     */
    protected boolean mReadyToShowDefendingChampStats = false;
    protected boolean mIsDefendingChampionEnabled = false;

    public abstract void onPlayButtonClicked();

    public abstract void onResignButtonClicked();

    public abstract boolean isGameOverView();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as false, so with arguments present the intro is skipped unless
            // the caller asks for it; with no arguments at all the field keeps its default false
            // and the intro plays.
            this.mHasAnimatedOnce = !args.getBoolean(ARGS_SHOULD_ANIMATE_KEY);
            this.mShowDefendingChampTransition = args.getBoolean("show_defending_champ_transition", false);
        }
    }

    /**
     * Narrows the base listener; returns null when the host does not implement
     * GameVersusFragmentListener, so each caller checks for null.
     */
    public GameVersusFragmentListener getFragmentListener() {
        WFBaseFragmentListener listener = super.getFragmentListener();
        if (listener instanceof GameVersusFragmentListener) {
            return (GameVersusFragmentListener) listener;
        }
        return null;
    }

    /**
     * Looks up every view first and calls setupForCurrentGame last, because that method sets
     * listeners and text on these views.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.start_game_layout, container, false);
        this.mButtonContainer = this.mView.findViewById(R.id.game_score_button_container);
        this.mPlayButton = (DrawableButton) this.mButtonContainer.findViewById(R.id.play_button);
        this.mResignButton = (Button) this.mButtonContainer.findViewById(R.id.resign_button);
        this.mPulsingToken = (ImageView) this.mView.findViewById(R.id.pulsing_token);
        // Hidden at creation; this class never makes it visible again.
        this.mPulsingToken.setVisibility(View.GONE);
        this.mDisc = this.mView.findViewById(R.id.vs_disc);
        this.mLeftUserPicture = (TournamentDisplayPictureView) this.mView.findViewById(R.id.left_user_picture);
        this.mRightUserPicture = (TournamentDisplayPictureView) this.mView.findViewById(R.id.right_user_picture);
        this.mLeftUserPicture.setDefendingChampResource(R.drawable.defending_champ_player_one);
        this.mRightUserPicture.setDefendingChampResource(R.drawable.defending_champ_player_two);
        // Picture taps open a profile only once a player is bound; before setupForCurrentGame
        // fills the player fields they do nothing.
        this.mLeftUserPicture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (GameVersusFragment.this.mLeftPlayer != null) {
                    GameVersusFragment.this.showUserProfile(GameVersusFragment.this.mLeftPlayer);
                }
            }
        });
        this.mRightUserPicture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (GameVersusFragment.this.mRightPlayer != null) {
                    GameVersusFragment.this.showUserProfile(GameVersusFragment.this.mRightPlayer);
                }
            }
        });
        this.mLeftUserPicture.setFacebookImageBackground(R.drawable.tournament_player_bg_stats);
        this.mRightUserPicture.setFacebookImageBackground(R.drawable.tournament_player_bg_stats);
        this.mLeftUserName = (TextView) this.mView.findViewById(R.id.game_start_player_one_name);
        this.mRightUserName = (TextView) this.mView.findViewById(R.id.game_start_player_two_name);
        this.mUserNameContainer = this.mView.findViewById(R.id.game_start_name_container);
        this.mLeftScore = (TextView) this.mView.findViewById(R.id.game_start_player_one_score);
        this.mRightScore = (TextView) this.mView.findViewById(R.id.game_start_player_two_score);
        this.mScoreContainer = this.mView.findViewById(R.id.game_start_score_container);
        this.mLeftUserPicture.setLevelBadgeVisible(false);
        this.mLeftUserPicture.setTrophyBadgeVisible(false);
        this.mRightUserPicture.setLevelBadgeVisible(false);
        this.mRightUserPicture.setTrophyBadgeVisible(false);
        this.mBotContainer = this.mView.findViewById(R.id.game_start_bot_container);
        this.mBotTipText = (TextView) this.mView.findViewById(R.id.bot_tip);
        this.mGameOverDetails = this.mView.findViewById(R.id.game_start_game_over_details);
        this.mGameOverDetailsTitle = (TextView) this.mView.findViewById(R.id.game_start_game_over_details_title);
        this.mGameOverDetailsMessage = (TextView) this.mView.findViewById(R.id.game_start_game_over_details_message);
        this.mStatsRowOne = this.mView.findViewById(R.id.game_start_stats_row_1);
        this.mStatsRowTwo = this.mView.findViewById(R.id.game_start_stats_row_2);
        this.mStatsRowThree = this.mView.findViewById(R.id.game_start_stats_row_3);
        this.mStatsRowOneLabel = (TextView) this.mView.findViewById(R.id.game_start_stats_row_1_label);
        this.mStatsRowTwoLabel = (TextView) this.mView.findViewById(R.id.game_start_stats_row_2_label);
        this.mStatsRowThreeLabel = (TextView) this.mView.findViewById(R.id.game_start_stats_row_3_label);
        this.mStatsRowOnePlayerOne = (TextView) this.mView.findViewById(R.id.stats_row_one_player_one);
        this.mStatsRowTwoPlayerOne = (TextView) this.mView.findViewById(R.id.stats_row_two_player_one);
        this.mStatsRowThreePlayerOne = (TextView) this.mView.findViewById(R.id.stats_row_three_player_one);
        this.mStatsRowOnePlayerTwo = (TextView) this.mView.findViewById(R.id.stats_row_one_player_two);
        this.mStatsRowTwoPlayerTwo = (TextView) this.mView.findViewById(R.id.stats_row_two_player_two);
        this.mStatsRowThreePlayerTwo = (TextView) this.mView.findViewById(R.id.stats_row_three_player_two);
        this.mTitle = (TextView) this.mView.findViewById(R.id.title);
        this.mUserDetailContainer = this.mView.findViewById(R.id.player_details_container);
        EnergyBarView energyBarView = (EnergyBarView) this.mView.findViewById(R.id.start_game_energy_bar);
        // The controller drives the energy bar and reports taps back through this fragment as
        // delegate; cleanUp tears it down in onDestroy.
        this.mEnergyBarController = new EnergyBarController(energyBarView);
        this.mEnergyBarController.setDelegate(this);
        this.mEnergyBarController.refreshUI();
        setupForCurrentGame();
        return this.mView;
    }

    public void onDestroy() {
        super.onDestroy();
        cleanUp();
    }

    /**
     * The null check makes a second call, or a call when onCreateView never ran, harmless; nulling
     * the field stops the torn-down controller from being reused.
     */
    private void cleanUp() {
        if (this.mEnergyBarController != null) {
            this.mEnergyBarController.tearDown();
            this.mEnergyBarController = null;
        }
    }

    /**
     * Binds the current game to the views. A manager injected before view creation wins; otherwise
     * the game center's current manager is used, and if there is none the method returns early,
     * leaving the buttons without listeners and the names unset.
     */
    public void setupForCurrentGame() {
        if (this.mGameManager == null) {
            this.mGameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
            if (this.mGameManager == null) {
                return;
            }
        }
        this.mOpponentId = this.mGameManager.getGame().getOpponentId();
        this.mCurrentUserId = ManagerRegistry.getUserCenter().getCurrentUserId();
        this.mIsDefendingChampionEnabled = ScrambleAppConfig.isDefendingChampionEnabled();
        if (this.mIsDefendingChampionEnabled) {
            // Cleared first so stats from an earlier binding cannot be shown before the fresh
            // rivalry arrives.
            this.mRivalryStats = null;
            new BackgroundTask<Void, Void>() {
                protected Void doInBackground(Void... params) {
                    // Relies on mOpponentId being set just above before the task is started.
                    ManagerRegistry.getUserCenter().refreshRivalryIfNeeded(GameVersusFragment.this.mOpponentId, GameVersusFragment.this.mGameManager.getGame());
                    return null;
                }

                protected void onPostExecute(Void returnVal) {
                    // Stores the rivalry and tries the banner; it appears only if the intro timer
                    // has already set mReadyToShowDefendingChampStats, otherwise the timer's own
                    // call draws it later.
                    GameVersusFragment.this.mRivalryStats = ManagerRegistry.getUserCenter().getRivalry(GameVersusFragment.this.mOpponentId);
                    GameVersusFragment.this.showDefendingChampionStats();
                }
            }.executePooled(new Void[0]);
        }
        // Kept hidden until animateStep2 (game-over view) or animateStep3 makes it visible.
        this.mButtonContainer.setVisibility(View.INVISIBLE);
        this.mPlayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Guard so that a double tap calls onPlayButtonClicked only once; onResume clears
                // the flag again.
                if (!GameVersusFragment.this.mHasClickedPlay) {
                    GameVersusFragment.this.mHasClickedPlay = true;
                    GameVersusFragment.this.onPlayButtonClicked();
                }
            }
        });
        this.mResignButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GameVersusFragment.this.onResignButtonClicked();
            }
        });
        this.mLeftPlayer = this.mGameManager.getPlayer1();
        this.mRightPlayer = this.mGameManager.getPlayer2();
        this.mLeftUserPicture.setUser(new TournamentPlayer(this.mLeftPlayer));
        this.mRightUserPicture.setUser(new TournamentPlayer(this.mRightPlayer));
        // A null player shows the unknown-player string in place of a name.
        String unknownPlayer = this.mLeftPlayer == null ? getResources().getString(R.string.text_unknown_player) : this.mLeftPlayer.getShortDisplayName();
        String testRightUsername = this.mRightPlayer == null ? getResources().getString(R.string.text_unknown_player) : this.mRightPlayer.getShortDisplayName();
        this.mLeftUserName.setText(unknownPlayer);
        this.mRightUserName.setText(testRightUsername);
    }

    /**
     * Takes effect only if called before onCreateView, because setupForCurrentGame looks up a
     * manager only when this field is null and is not re-run here.
     */
    public void setGameManager(GameManager gameManager) {
        this.mGameManager = gameManager;
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        long step1Delay = 0;
        super.onResume();
        // Runs the intro once: the disc at 0 ms, then at 250 ms the pictures and names, the
        // buttons or stats, and the champion readiness flag.
        if (!this.mHasAnimatedOnce) {
            // The intro sound plays only with the intro, not on later resumes.
            Services.getSoundManager().playSound(1107);
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                public void run() {
                    GameVersusFragment.this.animateStep1();
                }
            }, 0);
            // step1Delay becomes 250, the length of the disc animation, so the later steps follow
            // it.
            step1Delay = 0 + ANIMATION_DURATION_SCALE_IN_VS_DISC;
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                public void run() {
                    GameVersusFragment.this.animateStep2();
                }
            }, step1Delay);
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                public void run() {
                    GameVersusFragment.this.animateStep3();
                }
            }, step1Delay);
            // The ready flag is set only here, so when the intro is skipped no champion banner is
            // ever shown.
            if (this.mIsDefendingChampionEnabled) {
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    public void run() {
                        GameVersusFragment.this.mReadyToShowDefendingChampStats = true;
                        GameVersusFragment.this.showDefendingChampionStats();
                    }
                }, step1Delay);
            }
            // Marked before the posted runnables run, so a quick pause and resume does not
            // schedule the intro twice.
            this.mHasAnimatedOnce = true;
        }
        // Cleared on every resume so Play works again after the player returns to this screen.
        this.mHasClickedPlay = false;
    }

    /**
     * Draws a banner only when the fragment is live, rivalry data is loaded and the intro has
     * reached its 250 ms point; both the rivalry task and the intro timer call it, so whichever
     * comes last draws it. The pre-game view uses the most recent stats; the game-over view looks
     * up the stats for this game id.
     */
    final void showDefendingChampionStats() {
        if (isFragmentLive() && getActivity() != null && this.mRivalryStats != null && this.mReadyToShowDefendingChampStats) {
            if (!isGameOverView()) {
                DefendingChampionStats mostRecentStats = this.mRivalryStats.getMostRecentStats();
                if (mostRecentStats != null) {
                    showDefendingChampionStats(mostRecentStats);
                }
            } else {
                // first holds the stats for this game and second the entry before it; when this
                // game has no entry, the most recent stats are shown instead.
                Pair<DefendingChampionStats, DefendingChampionStats> pair = this.mRivalryStats.getCurrentAndPreviousStats(this.mGameManager.getGameId());
                final DefendingChampionStats current = pair.first;
                DefendingChampionStats previous = pair.second;
                if (current == null) {
                    DefendingChampionStats mostRecentStats = this.mRivalryStats.getMostRecentStats();
                    if (mostRecentStats != null) {
                        showDefendingChampionStats(mostRecentStats);
                    }
                } else if (!this.mShowDefendingChampTransition || previous == null) {
                    showDefendingChampionStats(current);
                } else {
                    // Show the previous champion first, then move the banner to the current one.
                    showDefendingChampionStats(previous);
                    final long previousUserId = getUserIdWithPositiveStreak(previous);
                    final long currentUserId = getUserIdWithPositiveStreak(current);
                    // Example: with previous champion id 7 and current champion id 9, the banner
                    // on 7 fades in over 500 ms and then the transition moves it to 9. If no one
                    // had a positive streak before, the id is -1 and the transition runs at once,
                    // where it simply fades in the current banner.
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        public void run() {
                            GameVersusFragment.this.showDefendingChampionTransition(previousUserId, currentUserId, current);
                        }
                    }, previousUserId > 0 ? SHOW_DEFENDING_CHAMP_STATS_DURATION : 0);
                }
            }
        }
    }

    /**
     * Checks the opponent first, then the current user, and returns -1 if neither has a streak
     * above zero; if both are positive, the opponent's id wins.
     */
    private long getUserIdWithPositiveStreak(DefendingChampionStats defendingChampionStats) {
        if (defendingChampionStats.getStreak(this.mOpponentId) > 0) {
            return this.mOpponentId;
        }
        if (defendingChampionStats.getStreak(this.mCurrentUserId) > 0) {
            return this.mCurrentUserId;
        }
        return -1;
    }

    private void showDefendingChampionStats(DefendingChampionStats defendingChampionStats) {
        // Equal streaks, including both zero, show no banner. Otherwise the id with a positive
        // streak is matched against player 1 and player 2 to pick the left or right picture, and
        // if it matches neither, nothing is shown.
        if (this.mGameManager != null && defendingChampionStats.getStreak(this.mCurrentUserId) != defendingChampionStats.getStreak(this.mOpponentId)) {
            long userIdWithPositiveStreak = getUserIdWithPositiveStreak(defendingChampionStats);
            if (userIdWithPositiveStreak > 0) {
                Animation showDefendingChampAnimation = AnimationUtils.makeAlphaAnimation(0.0f, 1.0f, SHOW_DEFENDING_CHAMP_STATS_DURATION, 0);
                if (this.mGameManager.getPlayer1UserId() == userIdWithPositiveStreak) {
                    this.mLeftUserPicture.showDefendingChampBanner(showDefendingChampAnimation);
                } else if (this.mGameManager.getPlayer2UserId() == userIdWithPositiveStreak) {
                    this.mRightUserPicture.showDefendingChampBanner(showDefendingChampAnimation);
                }
            }
        }
    }

    /**
     * Does nothing when the champion did not change. With no previous champion (-1) it falls back
     * to a plain fade-in. Otherwise it hides the banner on one picture and shows it on the other,
     * each with a 1000 ms overshoot animation; if currentUserId matches neither player, as when it
     * is -1, nothing changes and the previous banner stays.
     */
    final void showDefendingChampionTransition(long previousUserId, long currentUserId, DefendingChampionStats defendingChampionStats) {
        if (this.mGameManager != null && previousUserId != currentUserId) {
            if (previousUserId == -1) {
                showDefendingChampionStats(defendingChampionStats);
                return;
            }
            Animation showDefendingChampAnimation = AnimationUtils.makeScaleAnimationRelativeToSelf(0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, SHOW_DEFENDING_CHAMP_STATS_TRANSITION_DURATION, new OvershootInterpolator());
            Animation hideDefendingChampAnimation = AnimationUtils.makeScaleAnimationRelativeToSelf(1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, SHOW_DEFENDING_CHAMP_STATS_TRANSITION_DURATION, new OvershootInterpolator());
            if (this.mGameManager.getPlayer1UserId() == currentUserId) {
                this.mRightUserPicture.hideDefendingChampBanner(hideDefendingChampAnimation);
                this.mLeftUserPicture.showDefendingChampBanner(showDefendingChampAnimation);
            } else if (this.mGameManager.getPlayer2UserId() == currentUserId) {
                this.mLeftUserPicture.hideDefendingChampBanner(hideDefendingChampAnimation);
                this.mRightUserPicture.showDefendingChampBanner(showDefendingChampAnimation);
            }
        }
    }

    /**
     * Shows the solo mode first-time dialog at most once per stored preferences: the flag is saved
     * before the dialog is shown, so it stays set even if the dialog is dismissed at once. It is
     * called when the bot tip fade-in ends.
     */
    final void checkAndShowSoloModeFTUE() {
        if (!isFragmentLive() || this.mGameManager == null || !this.mGameManager.isSoloMode()) {
            return;
        }
        ScrambleUserPreferences prefs = ManagerRegistry.getNotificationManager().getUserPreferences();
        if (!prefs.getHasShownSoloModeFTUE()) {
            prefs.setHasShownSoloModeFTUE(true);
            showDialog(ManagerRegistry.getSoloModeHelper().createFtueDialog(getContext()));
        }
    }

    /**
     * Dialog confirm handler: where 147 declines the invite and where 19 resigns, while other
     * values, a null manager or a dead fragment do nothing. Both branches log analytics, play a
     * sound and submit the move before finishing the host activity.
     */
    public void onPositiveButtonClicked(int where, String tag) {
        if (this.mGameManager != null && isFragmentLive()) {
            if (where == 147) {
                Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.CHALLENGE_SCREEN, ScrambleAnalytics.ZtPhylum.DECLINE);
                // The rematch event is logged only when rivalry stats were loaded and have a most
                // recent entry.
                if (this.mRivalryStats != null) {
                    DefendingChampionStats stats = this.mRivalryStats.getMostRecentStats();
                    if (stats != null) {
                        Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.REMATCH, ScrambleAnalytics.ZtPhylum.DECLINE, ScrambleAnalytics.ZtClass.POP_UP, ScrambleAnalytics.ZtFamily.ACCEPT, null, stats.getCurrentUserStreak(), String.valueOf(stats.getOpponentUserStreak()));
                    }
                }
                ztrackGameBotGameEnd(this.mGameManager);
                Services.getSoundManager().playSound(900);
                ManagerRegistry.getGameCenter().submitDeclineInviteMove(this.mGameManager);
                // Finishes the whole host activity, not only this fragment.
                finishFragment();
            } else if (where == 19) {
                // The resign event is logged with the label round_1 and a zero value.
                Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.GAME_ACTIONS, ScrambleAnalytics.ZtKingdom.RESIGN, ScrambleAnalytics.ZtPhylum.CLICK_CONFIRM, "round_" + String.valueOf(1), null, null, 0, null);
                ztrackGameBotGameEnd(this.mGameManager);
                Services.getSoundManager().playSound(900);
                ManagerRegistry.getGameCenter().submitResignMove(this.mGameManager);
                finishFragment();
            }
        }
    }

    /**
     * Only the 147 dialog's cancel is logged, and only with loaded rivalry stats; no move is
     * submitted.
     */
    public void onNegativeButtonClicked(int where, String tag) {
        if (this.mGameManager != null && isFragmentLive() && where == 147 && this.mRivalryStats != null) {
            DefendingChampionStats stats = this.mRivalryStats.getMostRecentStats();
            if (stats != null) {
                Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.REMATCH, ScrambleAnalytics.ZtPhylum.DECLINE, ScrambleAnalytics.ZtClass.POP_UP, ScrambleAnalytics.ZtFamily.CANCEL, null, stats.getCurrentUserStreak(), String.valueOf(stats.getOpponentUserStreak()));
            }
        }
    }

    /**
     * Scales the disc from five times its size down to normal while fading it in, all over 250 ms;
     * the life check covers a posted runnable that arrives after the fragment is gone.
     */
    final void animateStep1() {
        if (isFragmentLive() && getActivity() != null) {
            this.mDisc.setVisibility(View.VISIBLE);
            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(this.mDisc, "scaleX", new float[]{5.0f, 1.0f});
            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(this.mDisc, "scaleY", new float[]{5.0f, 1.0f});
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(this.mDisc, "alpha", new float[]{0.0f, 1.0f});
            AnimatorSet set = new AnimatorSet();
            set.setDuration(ANIMATION_DURATION_SCALE_IN_VS_DISC);
            set.setTarget(this.mDisc);
            set.playTogether(new Animator[]{animatorScaleX, animatorScaleY, animatorAlpha});
            set.start();
        }
    }

    /**
     * Fades in the names, and the title in the pre-game view only, while sliding the pictures in.
     * The set's 500 ms duration applies to every child, and the separate playTogether calls add no
     * ordering between groups, so all of them start together.
     */
    final void animateStep2() {
        if (isFragmentLive() && getActivity() != null && this.mGameManager != null) {
            this.mUserNameContainer.setVisibility(View.VISIBLE);
            this.mLeftUserPicture.setVisibility(View.VISIBLE);
            this.mRightUserPicture.setVisibility(View.VISIBLE);
            this.mUserDetailContainer.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.playTogether(new Animator[]{createFadeInAnimator(this.mUserNameContainer)});
            if (!isGameOverView()) {
                this.mTitle.setVisibility(View.VISIBLE);
                animatorSet.playTogether(new Animator[]{createFadeInAnimator(this.mTitle)});
            }
            // The left picture starts 80 px right of its place and the right picture 80 px left of
            // its place, and each overshoots as it settles.
            animatorSet.playTogether(new Animator[]{createFadeInAnimator(this.mLeftUserPicture), createUserPictureTranslationAnimator(this.mLeftUserPicture, 80.0f)});
            animatorSet.playTogether(new Animator[]{createFadeInAnimator(this.mRightUserPicture), createUserPictureTranslationAnimator(this.mRightUserPicture, -80.0f)});
            animatorSet.start();
            // The game-over view also rolls up both final scores and reveals the details and
            // buttons after the roll-up.
            if (isGameOverView()) {
                int totalScoreRequired;
                int finalScore1 = this.mGameManager.getTotalScore(0);
                int finalScore2 = this.mGameManager.getTotalScore(1);
                // The higher total is the roll-up target; on a tie it equals both scores, so
                // player1Won is true.
                if (finalScore1 > finalScore2) {
                    totalScoreRequired = finalScore1;
                } else {
                    totalScoreRequired = finalScore2;
                }
                long startDelay1 = 0;
                long startDelay2 = 0;
                this.mScoreContainer.setVisibility(View.VISIBLE);
                boolean areWePlayer1 = this.mGameManager.areWePlayer1();
                // With both totals zero the delays stay 0 and the division is skipped. Example:
                // scores 300 and 150 give delays of 2000 and 1000 ms, and startDelay becomes 2000.
                if (totalScoreRequired > 0) {
                    startDelay1 = (long) ((((float) finalScore1) / ((float) totalScoreRequired)) * 2000.0f);
                    startDelay2 = (long) ((((float) finalScore2) / ((float) totalScoreRequired)) * 2000.0f);
                }
                // The details and buttons fade in only after the longer of the two roll-up delays.
                long startDelay = startDelay1 > startDelay2 ? startDelay1 : startDelay2;
                boolean player1Won = finalScore1 == totalScoreRequired;
                // The left and right roll-ups get opposite areWePlayer1 and player1Won flags.
                CountUpTextAnimation.rollUpScore(this.mLeftScore, totalScoreRequired, finalScore1, areWePlayer1, true, startDelay1, player1Won, player1Won, 1052);
                CountUpTextAnimation.rollUpScore(this.mRightScore, totalScoreRequired, finalScore2, !areWePlayer1, true, startDelay2, !player1Won, !player1Won, 1052);
                this.mGameOverDetails.setVisibility(View.VISIBLE);
                this.mUserDetailContainer.startAnimation(AnimationUtils.makeAlphaAnimation(0.0f, 1.0f, 400, startDelay));
                this.mButtonContainer.setVisibility(View.VISIBLE);
                this.mButtonContainer.startAnimation(AnimationUtils.makeAlphaAnimation(0.0f, 1.0f, 500, startDelay));
                // The game-over view returns here, so the plain fade-in below applies only to the
                // pre-game view.
                return;
            }
            this.mUserDetailContainer.startAnimation(AnimationUtils.makeAlphaAnimation(0.0f, 1.0f, 400, 0));
        }
    }

    /**
     * Makes the buttons visible, and in the game-over view that is all it does. In solo mode the
     * bot tip fades in over 200 ms and the first-time dialog check follows; otherwise the three
     * stats rows animate.
     */
    final void animateStep3() {
        if (isFragmentLive() && getActivity() != null && this.mGameManager != null) {
            this.mButtonContainer.setVisibility(View.VISIBLE);
            if (!isGameOverView()) {
                if (this.mGameManager.isSoloMode()) {
                    this.mBotTipText.setText(ManagerRegistry.getSoloModeHelper().nextPlayTip());
                    this.mBotTipText.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = createFadeInAnimator(this.mBotTipText);
                    animator.setDuration(200);
                    animator.addListener(new Animator.AnimatorListener() {
                        public void onAnimationStart(Animator animation) {
                        }

                        public void onAnimationCancel(Animator animation) {
                        }

                        public void onAnimationRepeat(Animator animation) {
                        }

                        public void onAnimationEnd(Animator animation) {
                            GameVersusFragment.this.checkAndShowSoloModeFTUE();
                        }
                    });
                    animator.start();
                    return;
                }
                this.mStatsRowOne.setVisibility(View.VISIBLE);
                this.mStatsRowTwo.setVisibility(View.VISIBLE);
                this.mStatsRowThree.setVisibility(View.VISIBLE);
                AnimatorSet animatorSet = new AnimatorSet();
                // Labels fade while player cells slide, staggered by row: row 0 at 0 ms, row 1 at
                // 150 ms, row 2 at 300 ms, each 200 ms long. The set has no duration of its own,
                // so these timings stand. Player one cells come from the left and player two cells
                // from the right.
                animatorSet.playTogether(new Animator[]{createStatsFadeInAnimator(this.mStatsRowOneLabel, 0)});
                animatorSet.playTogether(new Animator[]{createStatsFadeInAnimator(this.mStatsRowTwoLabel, 1)});
                animatorSet.playTogether(new Animator[]{createStatsFadeInAnimator(this.mStatsRowThreeLabel, 2)});
                animatorSet.playTogether(new Animator[]{createStatsTranslateXAnimator(this.mStatsRowOnePlayerOne, -1, 0)});
                animatorSet.playTogether(new Animator[]{createStatsTranslateXAnimator(this.mStatsRowTwoPlayerOne, -1, 1)});
                animatorSet.playTogether(new Animator[]{createStatsTranslateXAnimator(this.mStatsRowThreePlayerOne, -1, 2)});
                animatorSet.playTogether(new Animator[]{createStatsTranslateXAnimator(this.mStatsRowOnePlayerTwo, 1, 0)});
                animatorSet.playTogether(new Animator[]{createStatsTranslateXAnimator(this.mStatsRowTwoPlayerTwo, 1, 1)});
                animatorSet.playTogether(new Animator[]{createStatsTranslateXAnimator(this.mStatsRowThreePlayerTwo, 1, 2)});
                animatorSet.start();
            }
        }
    }

    /**
     * A null activity, as after detach, leaves nothing to finish.
     */
    public void finishFragment() {
        Activity act = getActivity();
        if (act != null) {
            act.finish();
        }
    }

    private static ObjectAnimator createFadeInAnimator(Object view) {
        return ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f});
    }

    private static ObjectAnimator createUserPictureTranslationAnimator(Object view, float startValue) {
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationX", new float[]{startValue, 0.0f});
        translationAnimator.setInterpolator(new OvershootInterpolator(4.0f));
        return translationAnimator;
    }

    /**
     * Alpha is set to 0 at once so the view stays hidden during its start delay instead of showing
     * first and then fading.
     */
    private static ObjectAnimator createStatsFadeInAnimator(View view, int row) {
        view.setAlpha(0.0f);
        ObjectAnimator fadeInAnimator = createFadeInAnimator(view);
        fadeInAnimator.setDuration(ANIMATION_STATS_ROW_DURATION);
        fadeInAnimator.setStartDelay(((long) row) * ANIMATION_STATS_ROW_DELAY);
        return fadeInAnimator;
    }

    /**
     * The offset is one view width in the originSign direction, and the view is moved there at
     * once. A view not yet laid out has width 0 and so does not slide.
     */
    private static ObjectAnimator createStatsTranslateXAnimator(View view, int originSign, int row) {
        float initialValue = originSign * ((float) view.getWidth());
        view.setTranslationX(initialValue);
        ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(view, "translationX", new float[]{initialValue, 0.0f});
        translateXAnimator.setDuration(ANIMATION_STATS_ROW_DURATION);
        translateXAnimator.setStartDelay(((long) row) * ANIMATION_STATS_ROW_DELAY);
        return translateXAnimator;
    }

    /**
     * Token taps and store taps both open the store through the listener; with no listener they do
     * nothing.
     */
    public void onTokenClicked(boolean loggedIn) {
        if (getFragmentListener() != null) {
            getFragmentListener().showStore();
        }
    }

    public void onStoreClicked() {
        if (getFragmentListener() != null) {
            getFragmentListener().showStore();
        }
    }

    public void onSessionMClicked() {
        if (getFragmentListener() != null) {
            getFragmentListener().showSessionM();
        }
    }

    /**
     * Answers true to the energy bar in every case.
     */
    public boolean shouldShowSessionM() {
        return true;
    }

    /**
     * Host contract; getFragmentListener returns null unless the host implements it. This class
     * itself calls only showStore and showSessionM.
     */
    public interface GameVersusFragmentListener extends WFBaseFragmentListener {
        void outOfTokens(GameVersusFragment fragment, String from);

        void showGame(GameVersusFragment fragment);

        void showGameScoreScreen(GameVersusFragment fragment);

        void showSessionM();

        void showStore();
    }
}
