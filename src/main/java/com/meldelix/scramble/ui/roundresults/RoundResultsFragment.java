/*
 * Shows the results of one round of the current game: a recap for each player (score, words
 * found), a word-list section and a Next button. onCreate reads the launch arguments. update()
 * then loads the players and the round's scores from the current GameManager, can start a
 * background rivalry refresh, and tracks the result once the game is over. onViewCreated binds the
 * views. onResume registers this fragment as a game-center observer, schedules a four-step entry
 * animation and refreshes the recaps; onPause unregisters it. Touches on the word section collapse
 * or expand the player header, and onNext or back sends the user to the next screen and closes.
 */
package com.meldelix.scramble.ui.roundresults;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFGameCenterObserver;
import com.meldelix.scramble.appmodel.WFSyncResult;
import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.datamodel.DefendingChampionStats;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.base.RematchFragment;
import com.meldelix.scramble.ui.dailychallenge.RoundResultsWordsSection;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.gameend.GameEndActivity;
import com.meldelix.scramble.ui.gamescore.GameScoreActivity;
import com.meldelix.scramble.ui.userstats.RivalryStats;
import com.meldelix.scramble.util.SoloModeHelper;
import com.meldelix.toybox.utils.ThreadUtils;

public class RoundResultsFragment extends RematchFragment implements WFGameCenterObserver {
   /**
    * Fade-in length in milliseconds for the defending-champion banner shown by
    * showDefendingChampionStats.
    */
   private static final long SHOW_DEFENDING_CHAMP_STATS_DURATION = 500;
   /**
    * Gap in milliseconds between the entry animation steps scheduled in onResume: step N runs N ×
    * 250 ms after the first resume, so step 4 starts at 1000 ms.
    */
   private static final long ANIMATION_DURATION_SCALE_IN_VS_DISC = 250;
   /**
    * Length in milliseconds of the horizontal scale-in of each recap's detail container in
    * animateStep1.
    */
   private static final long ANIMATION_DURATION_EXPLODE_FLARE = 600;

   /**
    * Shared by the header slide animations and the UiUtils collapse/expand of the collapsible
    * container, so the slide and the height change both last 300 ms; being static and non-final, a
    * change affects every instance.
    */
   protected static long HEADER_EXPAND_COLLAPSE_DURATION = 300;

   protected WFUser mPlayer1;
   protected String mPlayer1Name;
   /**
    * Filled from getScore(round, 0); refreshUI passes it to player 2's recap as the opponent
    * score.
    */
   protected int mPlayer1Score;

   protected WFUser mPlayer2;
   protected String mPlayer2Name;
   /**
    * Filled from getScore(round, 1); animateRecaps treats -1 as the opponent not having played the
    * round yet.
    */
   protected int mPlayer2Score;

   /**
    * Forced to true when mIsFtueMode is set, otherwise taken from the game manager; it decides
    * which recap animateRecaps highlights and whether the tracked result is a win or a loss.
    */
   protected boolean mAreWePlayer1;
   /**
    * Read from the "ftueMode" argument; it swaps both users for the solo user and the coach user
    * and is forwarded to the next screen's intent.
    */
   private boolean mIsFtueMode;

   /**
    * Must be true for showDefendingChampionStats to show a banner; it starts false.
    */
   boolean mShowDefendingChampStats = false;
   /**
    * Set to null at the start of update() and filled in onPostExecute once the rivalry refresh
    * completes, so it stays null while the refresh is running.
    */
   RivalryStats mRivalryStats;

   protected View mDisk;
   protected RoundResultsWordsSection mRoundResultsWordsSection;
   protected VersusHeaderSmallView mPlayer1Recap;
   protected VersusHeaderSmallView mPlayer2Recap;
   protected View mPlayerHeader;

   View mPlayerHeaderCollapsibleContainer;
   protected Button mNextButton;
   protected String mNextButtonText = null;
   protected long mGameId;
   /**
    * -1 means "use the game manager's current round"; update() replaces it with that round id.
    */
   protected int mRoundId = -1;
   /**
    * Makes animateRecaps play the score animations once per created view; onViewCreated resets it.
    */
   protected boolean mAlreadyAnimated;

   public boolean mLaunchedFromGameDetails = false;
   public boolean mLaunchedFromGameList = false;
   public boolean mShouldHidePlayer2 = false;
   private boolean mShouldShowGameScoreAfterMoveSubmit = false;
   private GameManager mGameManager;

   /**
    * Set when onNext hands off to showGameScore and reset in onResume, so further Next taps while
    * leaving are ignored.
    */
   public boolean mIsChangingActivity = false;
   /**
    * Together with the next flag this forms the header state: collapse runs only while this is
    * true, expand only while the next is true, and both are false during an animation so repeated
    * touches start nothing.
    */
   protected boolean mPlayerHeaderReadyToAnimateCollapse = true;
   protected boolean mPlayerHeaderReadyToAnimateExpand = false;
   /**
    * Set by the first Next that is accepted and not cleared by the code here, so Next acts at most
    * once per instance.
    */
   public boolean mIsClickLocked = false;
   /**
    * onCreate passes true through update(); when it is false, back and Next do nothing.
    */
   public boolean mEnableButtons = true;

   /**
    * Ensures the staggered entry animation is scheduled once per created view rather than on every
    * resume; onViewCreated resets it.
    */
   private boolean mHasStartedAnimation = false;

   public RoundResultsFragment() {
   }

   /**
    * Stores the flags, then reloads players and scores for the round. With no current game it
    * returns right after storing the flags. A roundId of -1 becomes the manager's current round.
    * It may be called again by the host with new flags.
    */
   public void update(int roundId,
                      boolean launchedFromGameDetails,
                      boolean launchedFromGameList,
                      boolean shouldHidePlayer2,
                      boolean enableButtons) {
      mRoundId = roundId;
      mLaunchedFromGameDetails = launchedFromGameDetails;
      mLaunchedFromGameList = launchedFromGameList;
      mShouldHidePlayer2 = shouldHidePlayer2;
      mEnableButtons = enableButtons;

      // Cached for showDefendingChampionStats, which needs the player user ids.
      mGameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
      final WFGame game = mGameManager == null ? null : mGameManager.getGame();
      if (game == null) {
         return;
      }

      if (mRoundId == -1) {
         mRoundId = mGameManager.getCurrentRoundId();
      }

      mGameId = game.getGameId();
      mAreWePlayer1 = mIsFtueMode || mGameManager.areWePlayer1();

      // Grab the player 1 info
      mPlayer1 = mIsFtueMode ? SoloModeHelper.createMySoloUser(getContext()) : mGameManager.getPlayer1();
      mPlayer1Name = mPlayer1 == null ? null : mPlayer1.getShortDisplayName();
      // The second argument of getScore selects the player: 0 for player 1 here, 1 for player 2
      // below.
      mPlayer1Score = mGameManager.getScore(mRoundId, 0);

      // Grab the player 2 info
      mPlayer2 = mIsFtueMode ? ManagerRegistry.getUserCenter().getScrambleCoachUser() : mGameManager.isDailyChallenge() ? null : mGameManager.getPlayer2();
      mPlayer2Name = mPlayer2 == null ? null : mPlayer2.getShortDisplayName();
      mPlayer2Score = mGameManager.getScore(mRoundId, 1);

      // Should we show the defending champion stats?
      if (ScrambleAppConfig.isDefendingChampionEnabled() && !mIsFtueMode && !mGameManager.isDailyChallenge()) {
         // Cleared first so an earlier call's rivalry is not shown while the new refresh is
         // running.
         mRivalryStats = null;
         new BackgroundTask<Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
               // The refresh runs in doInBackground; the cached rivalry is read only in
               // onPostExecute, after it has finished.
               ManagerRegistry.getUserCenter().refreshRivalryIfNeeded(game.getOpponentId());
               return null;
            }

            @Override
            protected void onPostExecute(Void result) {
               mRivalryStats = ManagerRegistry.getUserCenter().getRivalry(game.getOpponentId());

               showDefendingChampionStats();
            }
         }.executePooled();
      }

      // Update views before they get refreshed by onResume's refreshUi
      if (isFragmentLive() && isResumed()) {
         this.refreshUI(mLaunchedFromGameDetails);
      }

      // Track opponent win/lose/draw
      if (game.isGameOver() && !game.isSoloModeCreateType() && !game.isDailyChallengeGame()) {
         String gameResult = "game_draw";
         int player1Score = mPlayer1Score;
         int player2Score = mPlayer2Score;
         if (player1Score > player2Score) {
            gameResult = mAreWePlayer1 ? "game_won" : "game_lost";
         } else if (player1Score < player2Score) {
            gameResult = mAreWePlayer1 ? "game_lost" : "game_won";
         }
         String opponentId = String.valueOf(game.getOpponentId());
         LeanplumManager.getInstance().trackGameResult(gameResult, opponentId, game.getOpponentName(),
                 String.valueOf(mGameId));
      }

      // Played on every update call, including the first one from onCreate.
      Services.getSoundManager().playSound(1028);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      final GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
      // Without a current game the screen asks its listener to close and skips all setup.
      if (gameManager == null) {
         // No game to show, so close down
         if (getFragmentListener() != null) {
            getFragmentListener().onClose();
         }
         return;
      }

      // Read the launch arguments
      if (getArguments() != null) {
         mIsFtueMode = getArguments().getBoolean("ftueMode", false);
         mRoundId = getArguments().getInt(RoundResultsActivity.IntentKey.Round.name(), -1);
         mNextButtonText = getArguments().getString(RoundResultsActivity.IntentKey.ButtonText.name());
         mLaunchedFromGameDetails = getArguments().getBoolean(RoundResultsActivity.IntentKey.LaunchedFromGameDetails.name());
         mLaunchedFromGameList = getArguments().getBoolean(RoundResultsActivity.IntentKey.LaunchedFromGameList.name());
         mShouldHidePlayer2 = getArguments().getBoolean(RoundResultsActivity.IntentKey.ShouldHidePlayer2.name());
      }

      // Runs before the view exists, so update's refreshUI step is skipped and onResume draws the
      // first content.
      update(mRoundId, mLaunchedFromGameDetails, mLaunchedFromGameList, mShouldHidePlayer2, true);

      final WFGame game = gameManager.getGame();
      // Marks the game as viewed on the UI thread, and only while the fragment is still live.
      ThreadUtils.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            if (isFragmentLive()) {
               if (game != null) {
                  ManagerRegistry.getGameCenter().updateCurrentGameAsViewed();
               }
            }
         }
      });
   }


   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.round_results_fragment, container, false);
   }

   /**
    * Invalidates the window's decor view so that layouts are redrawn.
    */
   protected void cleanLayoutArtifacts() {
      // Does nothing when the fragment has no activity or its window is missing.
      Activity myActivity = getActivity();
      if (myActivity != null && myActivity.getWindow() != null) {
         View decorView = myActivity.getWindow().getDecorView();
         decorView.invalidate();
      }
   }

   /**
    * Shows the banner above the player with a positive streak in the most recent stats. Player 1
    * is checked first, so at most one banner appears. Nothing happens unless the fragment is live,
    * the rivalry has loaded, the flag is set and a manager is cached.
    */
   final void showDefendingChampionStats() {
      if (!isFragmentLive() || getActivity() == null) {
         return;
      }

      if (mRivalryStats == null || !mShowDefendingChampStats || mGameManager == null) {
         return;
      }

      DefendingChampionStats stats = mRivalryStats.getMostRecentStats();
      if (stats == null) {
         return;
      }

      Animation alphaAnimation = AnimationUtils.makeAlphaAnimation(0f, 1f, SHOW_DEFENDING_CHAMP_STATS_DURATION, 0);
      if (stats.getStreak(mGameManager.getPlayer1UserId()) > 0) {
         mPlayer1Recap.showDefendingChampBanner(alphaAnimation);
      } else if (stats.getStreak(mGameManager.getPlayer2UserId()) > 0) {
         mPlayer2Recap.showDefendingChampBanner(alphaAnimation);
      }
   }

   /**
    * Slides the header up by its own height (to -1.0 relative to itself), then shrinks the
    * collapsible container. Expand becomes allowed only when the slide ends; until then neither
    * direction can start.
    */
   protected void collapsePlayerHeader() {
      if (!mPlayerHeaderReadyToAnimateCollapse) {
         return;
      }

      // Only animate while the word list is small
      if (mRoundResultsWordsSection == null || mRoundResultsWordsSection.isListNotSmall()) {
         return;
      }

      mPlayerHeaderReadyToAnimateCollapse = false;
      mPlayerHeaderReadyToAnimateExpand = false;
      TranslateAnimation anim = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            -1.0f);
      // Fill-after keeps the header at its slid-up position once the animation ends, instead of
      // snapping back.
      anim.setFillAfter(true);
      anim.setDuration(HEADER_EXPAND_COLLAPSE_DURATION);
      anim.setInterpolator(new AccelerateInterpolator());
      anim.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationEnd(Animation animation) {
            // The listener can fire after the view is destroyed, when the container reference may
            // already be null.
            if (!isFragmentLive()) {
               return;
            }
            UiUtils.collapse(mPlayerHeaderCollapsibleContainer, HEADER_EXPAND_COLLAPSE_DURATION, null, null);
            mPlayerHeaderReadyToAnimateExpand = true;
         }

         @Override
         public void onAnimationRepeat(Animation animation) {
         }

         @Override
         public void onAnimationStart(Animation animation) {
         }

      });
      mPlayerHeader.startAnimation(anim);
   }

   /**
    * Runs the collapse in reverse order: it grows the collapsible container first, then slides the
    * header down from -1.0 to 0. Collapse is allowed again only when that slide ends.
    */
   protected void expandPlayerHeader() {
      if (!mPlayerHeaderReadyToAnimateExpand) {
         return;
      }

      mPlayerHeaderReadyToAnimateCollapse = false;
      mPlayerHeaderReadyToAnimateExpand = false;
      final TranslateAnimation anim =
            new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                  Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

      anim.setFillAfter(true);
      anim.setDuration(HEADER_EXPAND_COLLAPSE_DURATION);
      anim.setInterpolator(new DecelerateInterpolator());
      anim.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationRepeat(Animation animation) {
         }

         @Override
         public void onAnimationEnd(Animation animation) {
            mPlayerHeaderReadyToAnimateCollapse = true;
         }

         @Override
         public void onAnimationStart(Animation animation) {

         }

      });

      UiUtils.expand(mPlayerHeaderCollapsibleContainer, HEADER_EXPAND_COLLAPSE_DURATION, new DecelerateInterpolator(),
            new Animation.AnimationListener() {
               @Override
               public void onAnimationEnd(Animation animation) {
                  // The slide starts only after the container has regained its height, so the
                  // header moves into space that already exists.
                  mPlayerHeader.startAnimation(anim);
               }

               @Override
               public void onAnimationRepeat(Animation animation) {
               }

               @Override
               public void onAnimationStart(Animation animation) {
                  // NOOP
               }
            });
   }

   /**
    * Binds the views and wires the touch and click handlers. The touch listeners return false, so
    * the word section and word list still receive the events for scrolling and taps.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      mDisk = view.findViewById(R.id.vs_center_image);
      mRoundResultsWordsSection = (RoundResultsWordsSection) view.findViewById(R.id.round_results_words_section);
      mPlayerHeaderCollapsibleContainer = view.findViewById(R.id.player_header_collapsible);
      mPlayerHeader = view.findViewById(R.id.player_header_background);
      mPlayer1Recap = (VersusHeaderSmallView) view.findViewById(R.id.player1_recap);
      mPlayer2Recap = (VersusHeaderSmallView) view.findViewById(R.id.player2_recap);
      mNextButton = (Button) view.findViewById(R.id.next_button);

      // Puts the section into its pre-animation state before animateStep2 and animateStep3 reveal
      // it.
      mRoundResultsWordsSection.setPreAnimateState();
      mRoundResultsWordsSection.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            expandPlayerHeader();
            return false;
         }
      });
      mRoundResultsWordsSection.setWordListTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            collapsePlayerHeader();
            return false;
         }
      });
      mPlayer1Recap.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showUserProfile(mPlayer1);
         }
      });
      mNextButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            onNext();
         }
      });

      // Single-player layout: player 1 uses the FastPlay configuration, and the opponent recap,
      // the versus disk and the words-all button are hidden.
      if (mShouldHidePlayer2) {
         mPlayer1Recap.initialize(VersusHeaderSmallView.VersusHeaderConfiguration.FastPlay);
         mPlayer2Recap.setVisibility(View.GONE);
         mDisk.setVisibility(View.GONE);
         view.findViewById(R.id.words_all_button).setVisibility(View.GONE);
      } else {
         mPlayer1Recap.initialize(VersusHeaderSmallView.VersusHeaderConfiguration.Left);
         mPlayer2Recap.setVisibility(View.VISIBLE);
         mPlayer2Recap.initialize(VersusHeaderSmallView.VersusHeaderConfiguration.Right);
         mPlayer2Recap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showUserProfile(mPlayer2);
            }
         });
      }

      // A newly created view must play the recap and entry animations again.
      mAlreadyAnimated = false;
      mHasStartedAnimation = false;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();

      // Drops every view reference; the delayed animation steps and header callbacks check
      // isFragmentLive before using them.
      mDisk = null;
      mRoundResultsWordsSection = null;
      mPlayerHeaderCollapsibleContainer = null;
      mPlayerHeader = null;
      mPlayer1Recap = null;
      mPlayer2Recap = null;
      mNextButton = null;
      mRoundResultsWordsSection = null;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Cleared on return so Next works again if this screen comes back into view.
      mIsChangingActivity = false;

      // Paired with removeObserver in onPause, so game-center callbacks arrive only while the
      // fragment is resumed.
      ManagerRegistry.getGameCenter().addObserver(this);

      if (!mHasStartedAnimation) {
         mHasStartedAnimation = true;
         // The view is captured when the steps are scheduled; each step checks that the fragment
         // is still live when it runs.
         final View view = getView();
         long animationDelay = 0;
         // The delays accumulate: steps 1 to 4 run at 250, 500, 750 and 1000 ms.
         animationDelay += ANIMATION_DURATION_SCALE_IN_VS_DISC;
         ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
               animateStep1(view);
            }
         }, animationDelay);
         animationDelay += ANIMATION_DURATION_SCALE_IN_VS_DISC;
         ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
               animateStep2(view);
            }
         }, animationDelay);
         animationDelay += ANIMATION_DURATION_SCALE_IN_VS_DISC;
         ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
               animateStep3(view);
            }
         }, animationDelay);
         animationDelay += ANIMATION_DURATION_SCALE_IN_VS_DISC;
         ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
               animateStep4(view);
            }
         }, animationDelay);
      }

      Services.getAnalytics().trackEvent(ZtKingdom.GAMES_OPENED);

      refreshUI(mLaunchedFromGameDetails);
      // When opened from game details the recaps are not animated here and keep the values set by
      // refreshUI.
      if (!mLaunchedFromGameDetails) {
         animateRecaps();
      }
   }

   /**
    * When player 2 has no score (-1), only player 1 is animated, using its own score as the first
    * argument, and player 2 is set to waiting. Otherwise both recaps get the same maximum: for
    * scores 80 and 120 each receives 120. Score animations run once per view, but the waiting
    * state is updated on every call.
    */
   public void animateRecaps() {
      if (mPlayer2Score == -1) {
         if (!mAlreadyAnimated) {
            mPlayer1Recap.animateResults(mPlayer1Score, mPlayer1Score, mRoundResultsWordsSection.getNumberOfWordsPlayer1Found(),
                  true, false);
            mAlreadyAnimated = true;
         }

         if (mPlayer2Recap != null && !mShouldHidePlayer2) {
            mPlayer2Recap.setWaiting(true);
         }
      } else if (mPlayer2Recap != null && !mShouldHidePlayer2) {
         mPlayer2Recap.setWaiting(false);

         if (!mAlreadyAnimated) {
            int maxScore = Math.max(mPlayer1Score, mPlayer2Score);

            mPlayer1Recap.animateResults(maxScore, mPlayer1Score,
                  mRoundResultsWordsSection.getNumberOfWordsPlayer1Found(),
                  mAreWePlayer1, true);
            mPlayer2Recap.animateResults(maxScore, mPlayer2Score,
                  mRoundResultsWordsSection.getNumberOfWordsPlayer2Found(),
                  !mAreWePlayer1, true);
            mAlreadyAnimated = true;
         }
      }
   }

   @Override
   public void onPause() {
      super.onPause();

      // Without this the game center would keep calling a paused fragment.
      ManagerRegistry.getGameCenter().removeObserver(this);
   }

   /**
    * Callbacks the host must provide: showGameScore is used by onNext, and onClose by onCreate,
    * back and onNext.
    */
   public interface RoundDetailsFragmentListener extends RematchFragment.RematchFragmentListener {

      void showGameScore();

      void onClose();
   }

   @Override
   public RoundDetailsFragmentListener getFragmentListener() {
      // Throws ClassCastException if the host's listener does not implement
      // RoundDetailsFragmentListener.
      return (RoundDetailsFragmentListener) super.getFragmentListener();
   }

   /**
    * Always returns true, so back is consumed even when the buttons are disabled or there is no
    * listener. From the game list it only closes; otherwise it behaves like Next.
    */
   @Override
   public boolean onBackPressed() {
      if (mEnableButtons && getFragmentListener() != null) {
         if (!mLaunchedFromGameDetails && !mLaunchedFromGameList) {
            Services.getAnalytics().trackCount(ZtCounter.FLOWS, ZtKingdom.RETRY, ZtPhylum.DIALOG, ZtClass.CLOSE);
         }
         if (mLaunchedFromGameList) {
            getFragmentListener().onClose();
         } else {
            onNext();
         }
      }

      return true;
   }

   private boolean isGameOver() {
      // Reads the current manager fresh rather than the cached one, and returns false when there
      // is none.
      GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
      return gameManager != null && gameManager.isGameOver();
   }

   /**
    * Accepted only once: the click lock is set before any work. From the game list it starts the
    * game-end screen for a finished game or the score screen otherwise. When not opened from
    * details it asks the listener for the score screen. It always ends with onClose.
    */
   public void onNext() {
      if (getFragmentListener() != null && !mIsChangingActivity && !mIsClickLocked && mEnableButtons) {
         mIsClickLocked = true;
         Services.getSoundManager().playSound(1018);
         if (mLaunchedFromGameList) {
            // kick off the next intent, either a game end or game score screen
            if (isGameOver()) {
               Intent intent = new Intent(getActivity(), GameEndActivity.class);
               // The game-end screen also receives the ftue flag so it can carry the mode on.
               intent.putExtra("show_defending_champ_transition", true);
               intent.putExtra("ftueMode", mIsFtueMode);
               startActivity(intent);
            } else {
               Intent intent = new Intent(getContext(), GameScoreActivity.class);
               intent.putExtra("ftueMode", mIsFtueMode);
               // "postTurn" tells the score screen it is shown after a turn.
               intent.putExtra("postTurn", true);
               startActivity(intent);
            }
         } else if (!mLaunchedFromGameDetails) {
            if (mIsFtueMode) {
               Services.getAnalytics().trackCount(ZtCounter.FLOWS, ZtKingdom.INTERACTIVEFTUE, ZtPhylum.ROUND_RESULTS, ZtClass.NEXT);
            }
            if (!mIsChangingActivity) {
               mIsChangingActivity = true;
               getFragmentListener().showGameScore();
            } else if (!mShouldShowGameScoreAfterMoveSubmit) {
               mShouldShowGameScoreAfterMoveSubmit = true;
               mIsChangingActivity = true;
               getFragmentListener().showGameScore();
            }
         }
         getFragmentListener().onClose();
      }
   }

   ///
   /// RematchFragment
   ///

   @Override
   public void showErrorMessage(String title, String message) {
      final WFNewAlertDialogFragment dialog = WFNewAlertDialogFragment.createGeneralOkayDialog(getContext(), 132, title, message);
      showDialog(dialog);
   }

   public String getNextButtonText() {
      // Null when no ButtonText argument was given; refreshUI then keeps the layout's text.
      return mNextButtonText;
   }

   ///
   /// WFGameCenterObserver
   ///

   @Override
   public void onRefresh(WFSyncResult result) {
      // Refreshes only when this game's id is among the synced ids; the loop stops at the first
      // match.
      if (result != null && result.mGameIds != null) {
         for (Long gameId : result.mGameIds) {
            if (gameId == mGameId) {
               onGameStateChange();
               break;
            }
         }
      }
   }

   @Override
   public void onRefreshError(WFAppModelErrorCode errorCode, String message) {
      // NOOP
   }

   @Override
   public void onSubmitMoveStarted(WFMove move) {
      // Both the start and the completion of a move submission for this game trigger a refresh.
      if (move != null && move.getGameId() == mGameId) {
         onGameStateChange();
      }
   }

   @Override
   public void onSubmittedMove(WFMove move) {
      if (move != null && move.getGameId() == mGameId) {
         onGameStateChange();
      }
   }

   @Override
   public void onSubmitMoveError(WFMove move, WFAppModelErrorCode errorCode, String message, boolean incrementPasses) {
      // NOOP
   }

   ///
   /// Private Methods
   ///

   private void onGameStateChange() {
      // The game is marked viewed on the calling thread; the refresh is posted to the UI thread
      // and skipped once the fragment is no longer live.
      ManagerRegistry.getGameCenter().updateCurrentGameAsViewed();
      ThreadUtils.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            if (isFragmentLive()) {
               refreshUI();
            }
         }
      });
   }

   /**
    * Scales in the player recaps and shows the versus disk.
    */
   final void animateStep1(View view) {
      if (!isFragmentLive() || getActivity() == null) {
         return;
      }

      // Align player 1's name with the left edge of the icon
      RelativeLayout.LayoutParams playerNameLayoutParamsLeft =
            (RelativeLayout.LayoutParams) mPlayer1Recap.getPlayerNameView().getLayoutParams();
      // Anchors the name's left edge to the icon before the name becomes visible.
      playerNameLayoutParamsLeft.addRule(RelativeLayout.ALIGN_LEFT, R.id.round_recap_player_icon);
      mPlayer1Recap.getPlayerNameView().setLayoutParams(playerNameLayoutParamsLeft);

      // Start animation for player 1 recap
      mPlayer1Recap.getPlayerImageView().setVisibility(View.VISIBLE);
      mPlayer1Recap.getPlayerNameView().setVisibility(View.VISIBLE);
      // X scales from 0 to 1 with the pivot at the right edge (1.0 of its width), so player 1's
      // details grow leftward from the centre; player 2's pivot below is 0, so they grow
      // rightward.
      ScaleAnimation player1ScaleAnimation =
            new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
                  ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
      player1ScaleAnimation.setDuration(ANIMATION_DURATION_EXPLODE_FLARE);
      mPlayer1Recap.getPlayerDetailContainer().setVisibility(View.VISIBLE);
      mPlayer1Recap.getPlayerDetailContainer().startAnimation(player1ScaleAnimation);

      if (!mShouldHidePlayer2) {
         mDisk.setVisibility(View.VISIBLE);

         // Align player 2's name with the right edge of the icon
         RelativeLayout.LayoutParams player2NameLayoutParams =
               (RelativeLayout.LayoutParams) mPlayer2Recap.getPlayerNameView().getLayoutParams();
         player2NameLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.round_recap_player_icon);
         mPlayer2Recap.getPlayerNameView().setLayoutParams(player2NameLayoutParams);

         // Start animation for player 2 recap
         mPlayer2Recap.getPlayerImageView().setVisibility(View.VISIBLE);
         mPlayer2Recap.getPlayerNameView().setVisibility(View.VISIBLE);
         ScaleAnimation player2ScaleAnimation =
               new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                     ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
         player2ScaleAnimation.setDuration(ANIMATION_DURATION_EXPLODE_FLARE);
         mPlayer2Recap.getPlayerDetailContainer().setVisibility(View.VISIBLE);
         mPlayer2Recap.getPlayerDetailContainer().startAnimation(player2ScaleAnimation);
      }
   }

   /**
    * Shows the round result words section and animates its tabs in.
    */
   final void animateStep2(View view) {
      if (!isFragmentLive() || getActivity() == null) {
         return;
      }

      // Made visible here, so the section appears only when this step runs, 500 ms after resume.
      mRoundResultsWordsSection.setVisibility(View.VISIBLE);
      mRoundResultsWordsSection.animateTabs();
      mRoundResultsWordsSection.fadeIn();
   }

   /**
    * Fades in the gray bar at the top of the RR word table
    * and animates the words in
    */
   final void animateStep3(View view) {
      if (!isFragmentLive() || getActivity() == null) {
         return;
      }

      // Runs 250 ms after the tabs, so the words animate in after the section has faded in.
      mRoundResultsWordsSection.fadeInGrayBar();
      mRoundResultsWordsSection.animateWordList();
   }

   /**
    * Fades in the "Next" button.
    */
   final void animateStep4(View view) {
      if (!isFragmentLive() || getActivity() == null) {
         return;
      }

      // Fades the button from fully transparent to opaque over 500 ms, as the last entry step.
      Animation buttonAnimation =
            AnimationUtils.makeAlphaAnimation(0, 1, 500L, 0);
      mNextButton.setVisibility(View.VISIBLE);
      mNextButton.startAnimation(buttonAnimation);
   }

   ///
   /// Overrides
   ///

   protected void refreshUI(boolean fromGameDetails) {
      mRoundResultsWordsSection.refreshContent(ManagerRegistry.getGameCenter().getCurrentGameManager(),
            mRoundId);
      if (mPlayer1Recap != null) {
         mPlayer1Recap.setPlayerDetails(mPlayer1, mPlayer1Name, true,
               mPlayer1Score, mRoundResultsWordsSection.getNumberOfWordsPlayer1Found(),
               mPlayer2Score, fromGameDetails);
      }
      if (mPlayer2Recap != null && !mShouldHidePlayer2) {
         mPlayer2Recap.setPlayerDetails(mPlayer2, mPlayer2Name, true,
               mPlayer2Score, mRoundResultsWordsSection.getNumberOfWordsPlayer2Found(),
               mPlayer1Score, fromGameDetails);

         // Clicking player 2 opens their profile
         mPlayer2Recap.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
               showUserProfile(mPlayer2);
            }
         });
      }
      if (getNextButtonText() != null) {
         mNextButton.setText(getNextButtonText());
      }
   }

   @Override
   protected void refreshUI() {
      // Keeps the launch origin, so observer-driven refreshes render the same way as the first
      // one.
      refreshUI(mLaunchedFromGameDetails);
   }

   @Override
   protected ZtKingdom getTrackKingdom() {
      return ZtKingdom.ROUND_ROLLUP;
   }
}
