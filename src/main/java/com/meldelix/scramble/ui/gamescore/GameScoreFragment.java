/*
 * Shows the score overview for the current game: a versus header with both players' scores, a
 * three-round recap plus total, a turn status line, and either Play/Done/Play-again and Resign
 * buttons or a swipeable post-turn pager of suggested next actions. The state comes from the game
 * center's current game manager, which refreshUI re-reads on every pass before it sets labels,
 * click targets and, once the staged intro animation has finished, which button area is visible.
 * onResume registers the fragment as a game center observer and schedules the intro steps, and
 * sync and move callbacks for the current game lead through onGameStateChange back into refreshUI.
 * A shared tap lock lets one button action run at a time, and a finished round or game can chain a
 * high score dialog into a rate-me prompt.
 */
package com.meldelix.scramble.ui.gamescore;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.CrossPlayManager;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.ui.base.WFBaseFragmentListener;
import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFGameCenterObserver;
import com.meldelix.scramble.appmodel.WFGameOverReason;
import com.meldelix.scramble.appmodel.WFSyncResult;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.datamodel.DefendingChampionStats;
import com.meldelix.scramble.datamodel.ScrambleUserPreferences;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.base.RematchFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.gamelist.GameListBuilder;
import com.meldelix.scramble.ui.gamelist.GameListBuilder.GameListBuckets;
import com.meldelix.scramble.ui.general.RateMePopupDialogHelper;
import com.meldelix.scramble.ui.postturn.PostTurnAdapter;
import com.meldelix.scramble.ui.postturn.PostTurnViewData;
import com.meldelix.scramble.ui.roundresults.VersusHeaderSmallView;
import com.meldelix.scramble.ui.userstats.RivalryStats;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.scramble.util.SoloModeHelper;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the game center observer for sync and move events and as the round preview's delegate
 * for round taps; dialog button callbacks for the resign and other dialogs arrive through the
 * inherited listener methods.
 */
public class GameScoreFragment extends RematchFragment implements WFGameCenterObserver, GameScoreRoundPreview.GameScoreRoundPreviewDelegate
{
  public static final int TOKEN_SLIDE_DURATION = 800;
  public static final int TOKEN_QUICK_SLIDE_DURATION = 350;

  private static final long SHOW_DEFENDING_CHAMP_STATS_DURATION = 500;

  private GameManager mGameManager;
  private Drawable mIndicatorSelectedDrawable;
  Drawable mIndicatorUnselectedDrawable;
  Button mResignButton;
  private LinearLayout mPageIndicator;
  private TextView mTurnText;
  private TextView mPlayButtonText;

  private GameScoreRoundPreview mRecap;
  @VisibleForTesting
  ViewGroup mPlayButton;
  @VisibleForTesting
  WFUser mPlayer1;
  @VisibleForTesting
  WFUser mPlayer2;
  @VisibleForTesting
  RivalryStats mRivalryStats;
  /**
   * Gate read by showDefendingChampionStats; the recap click handlers and the rivalry fetch set
   * it, and a false value makes a banner request a no-op.
   */
  boolean mShowDefendingChampStats = false;

  private PostTurnAdapter mPostTurnAdapter;
  private List<PostTurnViewData> mPostTurnViewDataList;

  @VisibleForTesting
  ViewGroup mPostTurnContainer;
  @VisibleForTesting
  ViewPager mPostTurnViewPager;
  @VisibleForTesting
  ImageView[] mPageIndicatorDotArray;
  @VisibleForTesting
  int mCurrentPage;
  /**
   * True when setupPostTurn found at least one post-turn card; refreshUI and animateStep4 use it
   * to pick the pager over the Play/Resign buttons while it is the opponent's turn.
   */
  private boolean mIsPostTurnReadyToShow;

  ImageView mPulsingToken;

  // Animation related
  @VisibleForTesting
  boolean mHasFinishedAnimation;
  /**
   * Ensures the timed intro sequence in onResume is scheduled once per fragment instance, so later
   * resumes skip it; mHasFinishedAnimation flips only when the last scheduled runnable fires, and
   * until then refreshUI leaves button visibility to animateStep4.
   */
  private boolean mHasStartedAnimation;
  private static final long ANIMATION_DURATION_EXPLODE_FLARE = 600;
  private static final long ANIMATION_DURATION_SCALE_IN_VS_DISC = 250;
  private VersusHeaderSmallView mPlayer1Recap;
  private VersusHeaderSmallView mPlayer2Recap;
  private View mDisk;
  /**
   * Only ever cleared, in windowAttached.
   */
  private boolean mPendingAnimation;

  /**
   * Round passed in through update; stays -1 until then, which keeps checkAndShowRateMePopup from
   * doing anything.
   */
  private int mEndOfRoundId = -1;
  /**
   * Round id captured from the game manager; refreshUI requires it to be at least 0 before asking
   * the listener to show the game end, and sets it back to -1 afterwards.
   */
  private int mRoundId = -1;
  /**
   * When false, onPlay, onPlayAgain, onResign and onDone (and therefore back presses) all do
   * nothing.
   */
  private boolean mEnableButtons = true;
  private boolean mAlreadyShownRateMePopup;
  /**
   * Set from outside the fragment; onResume logs a single exit event for it and clears it.
   */
  public boolean mSessionMOpened;
  /**
   * Number of "your move" cards in the last built post-turn list, sent as the value of the pager
   * view analytics event.
   */
  private int mPostTurnMovesCount = 0;

  public GameScoreFragment() {
    // Required empty public constructor
  }

  /**
   * Store the end-of-round id and button state, then refresh the UI.
   *
   * @param $roundId The round that just finished
   */
  public void update(int $roundId, boolean $enableButtons) {
    // The end-of-round id is what checkAndShowRateMePopup later uses to decide whether the user
    // won or drew that round.
    mEndOfRoundId = $roundId;
    mEnableButtons = $enableButtons;

    refreshUI();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The game manager may be null when no game is current; refreshUI fetches it again anyway, so
    // this early capture mainly seeds mRoundId.
    mGameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
    if (mGameManager != null) {
      mRoundId = mGameManager.getCurrentRoundId();
    }
  }

  /**
   * Binds the views and the click handlers; content and visibility are set later by onResume,
   * refreshUI and the animate steps.
   */
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.game_score_view, container, false);

    mDisk = rootView.findViewById(R.id.vs_center_image);
    mPlayer1Recap = (VersusHeaderSmallView)rootView.findViewById(R.id.player1_recap);
    mPlayer2Recap = (VersusHeaderSmallView)rootView.findViewById(R.id.player2_recap);

    mPlayer1Recap.initialize(VersusHeaderSmallView.VersusHeaderConfiguration.Left);
    mPlayer2Recap.initialize(VersusHeaderSmallView.VersusHeaderConfiguration.Right);

    mPlayer1Recap.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View $v) {
        // When GameStateUtil says this player should inspect the record, the flag is cleared so
        // showDefendingChampionStats returns without showing a banner; otherwise the tap requests
        // the banner.
        if (GameStateUtil.shouldPlayer1InspectRecord(mGameManager)) {
          mShowDefendingChampStats = false;
        }
        else {
          mShowDefendingChampStats = true;
        }

        showDefendingChampionStats();
      }
    });

    mPlayer2Recap.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View $v) {
        if (GameStateUtil.shouldPlayer2InspectRecord(mGameManager)) {
          mShowDefendingChampStats = false;
        }
        else {
          mShowDefendingChampStats = true;
        }

        showDefendingChampionStats();
      }
    });

    mRecap = (GameScoreRoundPreview)rootView.findViewById(R.id.round_preview);
    mRecap.setDelegate(this);

    mTurnText = (TextView)rootView.findViewById(R.id.turn_text);

    // Play Button/Stacked Buttons
    mPlayButton = (ViewGroup)rootView.findViewById(R.id.play_button);
    mPlayButtonText = (TextView)rootView.findViewById(R.id.play_button_text);
    mResignButton = (Button)rootView.findViewById(R.id.resign_button);

    //PostTurn UX Container
    mPostTurnContainer = (ViewGroup)rootView.findViewById(R.id.post_turn_container);
    mPostTurnViewPager = (ViewPager)rootView.findViewById(R.id.post_turn_view_pager);
    mPageIndicator = (LinearLayout)rootView.findViewById(R.id.post_turn_page_indicator);

    mPulsingToken = (ImageView)rootView.findViewById(R.id.pulsing_token);
    // A fresh view starts with the tap lock released.
    resetLock();

    return rootView;
  }

  /**
   * INVISIBLE keeps the buttons' layout space while hidden so animateStep4 can fade them in; the
   * post-turn area is removed from layout entirely.
   */
  private void prepareToShowResignPlayButtons() {
    mPlayButton.setVisibility(View.INVISIBLE);
    mResignButton.setVisibility(View.INVISIBLE);
    mPostTurnContainer.setVisibility(View.GONE);

    mIsPostTurnReadyToShow = false;
  }

  /**
   * The container is INVISIBLE rather than VISIBLE so that the first real reveal, in animateStep4
   * or refreshUI, can detect the INVISIBLE state and log the pager view event once.
   */
  private void prepareToShowPostTurn() {
    mPlayButton.setVisibility(View.GONE);
    mResignButton.setVisibility(View.GONE);
    mPostTurnContainer.setVisibility(View.INVISIBLE);

    mIsPostTurnReadyToShow = true;
  }

  /**
   * Builds the post-turn cards and, if there are none, falls back to the Play/Resign layout;
   * otherwise wires the pager, its page listener and one indicator dot per card.
   */
  private void setupPostTurn() {
    mPostTurnViewDataList = getPostTurnViewDataList();
    if (CollectionUtils.isEmpty(mPostTurnViewDataList)) {
      prepareToShowResignPlayButtons();
    }
    else {
      prepareToShowPostTurn();

      mPostTurnAdapter = new PostTurnAdapter(mPostTurnViewDataList, this);
      mPostTurnViewPager.setAdapter(mPostTurnAdapter);
      mPostTurnViewPager.setOnPageChangeListener(new PostTurnViewPagerListener());

      mIndicatorSelectedDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.circle_solid_yellow, null);
      mIndicatorUnselectedDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.circle_solid_white, null);

      int longSideLength = getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
      int shortSideLength = getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
      int margin = getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
      int paddingInlaying = getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
      int paddingExpand = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);

      // One layout params instance, 14dp wide and 16dp tall, is shared by every dot; padding then
      // places the drawable with 4dp at the sides, 8dp above and 2dp below.
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(paddingInlaying, paddingExpand);

      mPageIndicatorDotArray = new ImageView[mPostTurnViewPager.getAdapter().getCount()];

      // Clears dots from any earlier setup so a rebuilt list does not append to old indicators.
      mPageIndicator.removeAllViews();
      for (int i = 0; i < mPageIndicatorDotArray.length; i++) {
        final int currentIndex = i;
        ImageView tempDot = new ImageView(ScrambleApplication.getInstance());
        tempDot.setLayoutParams(layoutParams);
        tempDot.setPadding(margin, longSideLength, margin, shortSideLength);
        tempDot.setImageDrawable(i == 0 ? mIndicatorSelectedDrawable : mIndicatorUnselectedDrawable);

        // Tapping a dot moves the pager, and the pager listener then calls refreshPage to restyle
        // the dots.
        tempDot.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(final View view) {
            mPostTurnViewPager.setCurrentItem(currentIndex);
          }
        });

        mPageIndicatorDotArray[i] = tempDot;
        mPageIndicator.addView(mPageIndicatorDotArray[i]);
      }

      // Starts on the first card; dot 0 was already drawn selected, and refreshPage(0) records
      // mCurrentPage and dims dot 1 if it exists.
      mPostTurnViewPager.setCurrentItem(0);
      refreshPage(0);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    if(mSessionMOpened) {
      mSessionMOpened = false;
      Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS,
              ScrambleAnalytics.ZtKingdom.SESSION_M, ScrambleAnalytics.ZtPhylum.EXIT, ScrambleAnalytics.ZtClass.GAME_SCORE, null, null, 0, "english_null");
    }

    showGameScoreFTUE();

    // Paired with removeObserver in onPause so game center callbacks only reach a resumed
    // fragment.
    ManagerRegistry.getGameCenter().addObserver(this);

    // The post-turn pager is used only when a manager exists, it is the opponent's turn, the
    // config enables it and the host activity reports a post-turn entry; each branch is skipped
    // when its area is already visible so a resume does not rebuild it.
    if (mGameManager == null || !mGameManager.isTheirTurn() || !ScrambleAppConfig.isPostTurnUXEnabled() || !isPostTurn()) {
      if (mPlayButton.getVisibility() != View.VISIBLE) {
        prepareToShowResignPlayButtons();
      }
    } else {
      if (mPostTurnContainer.getVisibility() != View.VISIBLE) {
        setupPostTurn();
      }
    }

    if (!mHasStartedAnimation) {
      mHasStartedAnimation = true;
      final View rootView = getView();

      // Resign is removed from layout up front when it must not appear, so the later fade-in in
      // animateStep4 does not depend on it.
      if (!shouldShowResignButton()) {
        mResignButton.setVisibility(View.GONE);
      }

      // Schedule animation start times
      long startTime = 0;

      // Schedule from the resume moment: step 1 at 250 ms, step 2 at 850, step 3 at 1450, step 4
      // at 2050, and the finishing refresh at 2650, each step being
      // ANIMATION_DURATION_EXPLODE_FLARE (600 ms) after the previous.
      startTime += 250;
      ThreadUtils.runOnUiThreadDelayed(new Runnable() {
        public void run() {
          animateStep1(rootView);
        }
      }, startTime);

      startTime += ANIMATION_DURATION_EXPLODE_FLARE;
      ThreadUtils.runOnUiThreadDelayed(new Runnable() {
        public void run() {
          animateStep2(rootView);
        }
      }, startTime);

      startTime += ANIMATION_DURATION_EXPLODE_FLARE;
      ThreadUtils.runOnUiThreadDelayed(new Runnable() {
        public void run() {
          animateStep3(rootView);
        }
      }, startTime);

      startTime += ANIMATION_DURATION_EXPLODE_FLARE;
      ThreadUtils.runOnUiThreadDelayed(new Runnable() {
        public void run() {
          animateStep4(rootView);
        }
      }, startTime);

      startTime += ANIMATION_DURATION_EXPLODE_FLARE;
      ThreadUtils.runOnUiThreadDelayed(new Runnable() {
        public void run() {
          // The flag is set before the liveness check, so even a detached fragment records that
          // the intro has ended; the refresh afterwards lets refreshUI take over button
          // visibility.
          mHasFinishedAnimation = true;

          if (!isFragmentLive() || getActivity() == null) {
            return;
          }

          // Refresh the state
          refreshUI();
        }
      }, startTime);
    }
    else {
      if (!shouldShowResignButton()) {
        mResignButton.setVisibility(View.GONE);
      }
    }


    // Mark that we have landed in game score
    Services.getAnalytics().count(ScrambleAnalytics.ZtKingdom.GAMES_OPENED);
    // This immediate refresh fills in names, scores and labels while the intro animation is still
    // pending.
    refreshUI();
  }

  @Override
  public void onPause() {
    super.onPause();
    ManagerRegistry.getGameCenter().removeObserver(this);
  }

  @Override
  public boolean onBackPressed() {
    // Returns true only when onDone did not close, that is when buttons are disabled or there is
    // no listener; passing false skips the close sound.
    return !onDone(false);
  }

  @Override
  protected void refreshUI() {
    // Every refresh releases the tap lock, so a Play or Play-again tap that locked it becomes
    // tappable again after the next state change.
    resetLock();

    mGameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();

    if (mGameManager != null) {
      final WFGame game = mGameManager.getGame();
      if (game != null) {
        // For a finished game the listener gets first refusal: if it shows the game end, the rest
        // of this refresh is skipped entirely.
        if (mGameManager.isGameOver() && isFragmentLive() && mRoundId >= 0) {
          // here lies the delayed dialog display
          if (getFragmentListener() != null && getFragmentListener().showGameEnd()) {
            ztrackGameBotGameEnd(mGameManager);

            // reset the round id here so we don't show this dialog again.
            mRoundId = -1;
            return;
          }
        }

        // Re-read each pass so resign analytics and the recap reflect the round the game is in
        // now.
        mRoundId = mGameManager.getCurrentRoundId();

        // Reset
        mPlayer1 = null;
        mPlayer2 = null;

        // Get the player and opponent
        if (isFTUEMode()) {
          mPlayer1 = SoloModeHelper.createMySoloUser(getContext());
          mPlayer2 = ManagerRegistry.getUserCenter().getScrambleCoachUser();
        }
        else {
          mPlayer1 = mGameManager.getPlayer1();
          mPlayer2 = mGameManager.getPlayer2();

          if (ScrambleAppConfig.isDefendingChampionEnabled()) {
            // Stats are cleared first so showDefendingChampionStats cannot use a previous game's
            // rivalry while the fetch runs; the fetch targets whichever player id is not ours.
            mRivalryStats = null;
            new BackgroundTask<Void, RivalryStats>() {
              @Override
              protected RivalryStats doInBackground(Void... params) {
                return ManagerRegistry.getUserCenter().refreshRivalryIfNeeded(
                        mGameManager.areWePlayer1() ? mGameManager.getPlayer2UserId() : mGameManager.getPlayer1UserId(), game);
              }

              @Override
              protected void onPostExecute(RivalryStats rivalryStats) {
                if (rivalryStats != null) {
                  mRivalryStats = rivalryStats;
                  // On a finished game a successful fetch forces the banner on; for a game in
                  // progress it only stores the stats for a later recap tap.
                  if (mGameManager != null && mGameManager.isGameOver()) {
                    mShowDefendingChampStats = true;
                    showDefendingChampionStats();
                  }
                }
              }
            }.executePooled();
          }
        }

        ///////////////////////////////////////////////////////////////////
        // Handle the round summary

        // Setup the round recap
        mRecap.setInitialValues(mRoundId, mGameManager.areWePlayer1(), mGameManager.isYourTurn(), mGameManager.isGameOver());

        // Setup the first round, (#0)
        mRecap.setupRound(0, R.id.game_score_round_1, mGameManager.getScore(0, 0),
                mGameManager.getScore(0, 1), mGameManager.wasGameResigned(), mGameManager.didPlayer1Resign(), mGameManager.hasCompletedRound(0));

        // Setup the second round, (#1)
        mRecap.setupRound(1, R.id.game_score_round_2, mGameManager.getScore(1, 0),
                mGameManager.getScore(1, 1), mGameManager.wasGameResigned(), mGameManager.didPlayer1Resign(), mGameManager.hasCompletedRound(1));

        // Setup the third round, (#2)
        mRecap.setupRound(2, R.id.game_score_round_3, mGameManager.getScore(2, 0),
                mGameManager.getScore(2, 1), mGameManager.wasGameResigned(), mGameManager.didPlayer1Resign(), mGameManager.hasCompletedRound(2));

        ///////////////////////////////////////////////////////////////////
        // Compute the score

        int score1 = 0;
        int score2 = 0;
        // Game over shows both totals; while in progress, a player 1 sees getTotalScore for their
        // own side and completed-round totals for the opponent, while a player 2 sees
        // completed-round totals for both.
        if (mGameManager.isGameOver()) {
          // game over, show final score
          score1 = mGameManager.getTotalScore(0);
          score2 = mGameManager.getTotalScore(1);
        }
        else if (!mGameManager.isGameOver()) {
          if (mGameManager.areWePlayer1()) {
            // player 1 scores for completed rounds
            score1 = mGameManager.getTotalScore(0);
            score2 = mGameManager.getTotalScoreForCompletedRounds(1);
          }
          else {
            // player 2 scores for completed rounds
            score1 = mGameManager.getTotalScoreForCompletedRounds(0);
            score2 = mGameManager.getTotalScoreForCompletedRounds(1);
          }
        }

        ///////////////////////////////////////////////////////////////////
        // Update Player summaries

        String player1Name = mPlayer1 == null ? getString(R.string.text_unknown_player) : mPlayer1.getShortDisplayName();
        // The two header calls mirror each other: each side receives its own score first and the
        // other side's score third.
        mPlayer1Recap.setPlayerDetails(mPlayer1, player1Name, false, score1, -1, score2, false);

        String player2Name = mPlayer2 == null ? getString(R.string.text_unknown_player) : mPlayer2.getShortDisplayName();
        mPlayer2Recap.setPlayerDetails(mPlayer2, player2Name, false, score2, -1, score1, false);


        // Status priority is unsent moves first, then our turn, then the opponent's turn with a
        // fallback name when no opponent user is known.
        if (mGameManager.hasUnsentMoves()) {
          setTurnText(getContext().getString(R.string.game_move_sending));
        }
        else if (mGameManager.isYourTurn()) {
          setTurnText(getContext().getString(R.string.its_your_turn));
        }
        else {
          WFUser opponent;
          if (isFTUEMode()) {
            opponent = ManagerRegistry.getUserCenter().getScrambleCoachUser();
          }
          else {
            opponent = mGameManager.getOpponent();
          }
          setTurnText(getContext().getString(R.string.its_their_turn, opponent == null ? getString(R.string.txt_lettertile_unknown) : opponent.getShortDisplayName()));
        }

        ///////////////////////////////////////////////////////////////////
        // Hook up the button
        if (mGameManager.hasUnsentMoves() || isFTUEMode()) {
          // With moves still sending, or in the tutorial, the main button always reads Done and
          // closes the screen.
          mPulsingToken.setVisibility(View.GONE);
          mPlayButtonText.setText(getContext().getString(R.string.done));
          mPlayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View $v) {
              onDone(true);
            }
          });
        }
        else {

          // Our turn: Play starts the next move.
          if (!mGameManager.isGameOver() && mGameManager.isYourTurn()) {

            // Once the intro is over, a post-turn pager left from the opponent's turn is swapped
            // back for the Play and Resign buttons.
            if (mPostTurnContainer.getVisibility() != View.GONE && mHasFinishedAnimation) {
              mPostTurnContainer.setVisibility(View.GONE);
              mResignButton.setVisibility(View.VISIBLE);
              mPlayButton.setVisibility(View.VISIBLE);
            }
            // The pulsing token is hidden in exactly the cases where onPlay launches the game
            // without spending tokens: free regular PvP or a motd-like game we created.
            if ((ScrambleAppConfig.isFreePvpPlayEnabled() && mGameManager.getGameMode() == GameMode.RegularScramble)
               || (game.isMotdLike() && game.getCreatedByUserId() == ManagerRegistry.getUserCenter().getCurrentUserId())) {
                mPulsingToken.setVisibility(View.GONE);
            }
            else {
              mPulsingToken.setVisibility(View.VISIBLE);
            }
            mPlayButtonText.setText(getContext().getString(R.string.play));
            mPlayButton.setOnClickListener(new View.OnClickListener() {
              public void onClick(final View $v) {
                onPlay();
              }
            });
          }
          else if (!mGameManager.isGameOver()) {
            // Before the intro finishes, visibility is left alone so animateStep4 can reveal the
            // chosen area with its fade.
            if(mHasFinishedAnimation) {
              if(mIsPostTurnReadyToShow) {
                // INVISIBLE here means the pager has not yet been revealed, so the view event is
                // logged only on that first transition.
                if(mPostTurnContainer.getVisibility() == View.INVISIBLE) {
                  Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS, "ptux", ScrambleAnalytics.ZtPhylum.VIEW, null, null, null, mPostTurnMovesCount, String.valueOf(getGameId()));
                }
                mPlayButton.setVisibility(View.GONE);
                mResignButton.setVisibility(View.GONE);
                mPostTurnContainer.setVisibility(View.VISIBLE);
              }
              else {
                mPlayButton.setVisibility(View.VISIBLE);
                mResignButton.setVisibility(View.VISIBLE);
                mPostTurnContainer.setVisibility(View.GONE);
              }

            }

            mPulsingToken.setVisibility(View.GONE);
            mPlayButtonText.setText(getContext().getString(R.string.done));
            mPlayButton.setOnClickListener(new View.OnClickListener() {
              public void onClick(final View $v) {
                onDone(true);
              }
            });
          }
          else {
            // A finished game turns the main button into Play again, which starts a rematch.
            mPulsingToken.setVisibility(View.GONE);
            mPlayButtonText.setText(getContext().getString(R.string.play_again));
            mPlayButton.setOnClickListener(new View.OnClickListener() {
              public void onClick(final View $v) {
                onPlayAgain();
              }
            });
          }
        }

        // Resign button
        if (shouldShowResignButton()) {
          // The resign handler is attached only while resigning is allowed; otherwise the button
          // keeps whatever handler it had and is hidden elsewhere.
          mResignButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View $v) {
              onResign();
            }
          });
        }

        ///////////////////////////////////////////////////////////////////
        // Total
        if (mGameManager.isGameOver()) {
          // The total row is first set to zeros and animateGameOver then writes the real totals,
          // except for a declined game, where the zeros remain.
          int round = -1;
          mRecap.setupRound(round, R.id.game_score_round_total, 0, 0, mGameManager.wasGameResigned(), mGameManager.didPlayer1Resign(), true);
          animateGameOver();
        }
        else {
          // Round index -1 marks the total row rather than one of the three rounds.
          int round = -1;
          mRecap.setupRound(round, R.id.game_score_round_total, score1, score2, mGameManager.wasGameResigned(), mGameManager.didPlayer1Resign(), true);
          animateNonGameOver();
        }

      }
    }
  }

  /** Implemented by the activity hosting the score overview. */
  public interface GameScoreFragmentListener extends WFBaseFragmentListener {
    /**
     * isCurrentRound receives the fragment's FTUE flag when called from roundClicked.
     */
    void showRound(GameScoreFragment fragment, int roundIndex, boolean isCurrentRound);

    void showGame(GameScoreFragment fragment, GameManager gameManager);

    void onClose(GameScoreFragment fragment);

    void outOfTokens(GameScoreFragment fragment, String trigger);

    /**
     * Returning true tells refreshUI that the end screen was shown, which stops the refresh and
     * clears mRoundId so it is not shown twice.
     */
    boolean showGameEnd();

    void showGameStart();

    void onRefreshHasUpdates();
  }

  @Override
  public GameScoreFragmentListener getFragmentListener() {
    // The cast requires the host's listener to implement GameScoreFragmentListener.
    return (GameScoreFragmentListener)super.getFragmentListener();
  }

  /**
   * Show defending champ stats in the game score view
   */
  @VisibleForTesting
  final void showDefendingChampionStats() {
    // All of liveness, activity, fetched stats, the request flag and a manager are needed; missing
    // any one simply skips the banner.
    if(!isFragmentLive())
      return;
    if (getActivity() == null || mRivalryStats == null || !mShowDefendingChampStats || mGameManager == null) {
      return;
    }

    DefendingChampionStats defendingChampionStats = mRivalryStats.getMostRecentStats();

    if (defendingChampionStats != null) {
      // Animation
      Animation championStatsAnimation = AnimationUtils.makeAlphaAnimation(0.0f, 1.0f, SHOW_DEFENDING_CHAMP_STATS_DURATION, 0);

      // Only one banner is shown: player 1's when their streak is above zero, otherwise player 2's
      // when theirs is.
      if (defendingChampionStats.getStreak(mGameManager.getPlayer1UserId()) > 0) {
        mPlayer1Recap.showDefendingChampBanner(championStatsAnimation);
      }
      else if (defendingChampionStats.getStreak(mGameManager.getPlayer2UserId()) > 0) {
        mPlayer2Recap.showDefendingChampBanner(championStatsAnimation);
      }
    }
  }

  /***
   * Set the turn text and make the font size fit the provided string.
   */
  private void setTurnText(String txt) {
    mTurnText.setText(txt);
    // Resizes the text to fit within the turn status dimension after the text is set, so long
    // opponent names shrink rather than overflow.
    mTurnText.setTextSizeBestFitOptions(mTurnText, getResources().getDimension(R.dimen.game_score_turn_status_text), true, false);
  }

  /**
   * Request a launch of the game screen
   */
  @VisibleForTesting
  final void showGame() {
    // Uses the fragment's current manager, so it can pass null when none is set.
    showGame(mGameManager);
  }

  public void showGame(GameManager $gameManager) {
    // Launches nothing once the fragment is detached or has no listener.
    if (isFragmentLive() && getFragmentListener() != null) {
      getFragmentListener().showGame(this, $gameManager);
    }
  }

  /**
   * Plays the token pulse on the pulsing token view and opens the game only when that animation
   * ends.
   */
  private void tokenPulse() {
    Services.getSoundManager().playSound(1051);
    // Resign is disabled for the duration of the pulse so it cannot be tapped while the game is
    // about to open.
    mResignButton.setEnabled(false);

    // set up the animation
    final Animation animation = AnimationUtils.pulseTokenAnimation();

    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationEnd(Animation a) {
        // The game opens 10 ms after the pulse ends; the tap lock taken in onPlay stays set until
        // a later refresh releases it.
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
          @Override
          public void run() {
            showGame();
          }
        }, 10);
      }
      @Override
      public void onAnimationRepeat(Animation a) {}
      @Override
      public void onAnimationStart(Animation a) {}
    });

    // Start the pulse on the UI thread
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mPulsingToken.startAnimation(animation);
      }
    });
  }

  /**
   * Request a launch of the game screen
   */
  @VisibleForTesting
  final void onPlay() {
    // testAndSet takes the lock, so a second tap before the next resetLock returns here.
    if (!mEnableButtons || testAndSet()) {
      return;
    }
    if (mGameManager != null) {
      WFGame game = mGameManager.getGame();
      if (game != null) {
        // Checks run in this order: zero cost per move, free regular PvP, our own motd-like game,
        // then available tokens, and only if all fail is the token store shown.
        if (ScrambleAppConfig.getEnergyCostPerMove() == 0) {
          Services.getSoundManager().playSound(1018);
          showGame();
        }
        else if (ScrambleAppConfig.isFreePvpPlayEnabled() && mGameManager.getGameMode() == GameMode.RegularScramble) {
          showGame();
        }
        else if (game.isMotdLike() && (game.getCreatedByUserId() == ManagerRegistry.getUserCenter().getCurrentUserId())) {
          showGame();
        }
        else if (ManagerRegistry.getTokenManager().hasTokensForMove()) {
          // Trigger the token heart pulse
          tokenPulse();
        }
        else if (getFragmentListener() != null) {
          // This branch exists only when a listener is set, which showTokenStore relies on because
          // it calls the listener without checking.
          showTokenStore();
        }
      }
    }
  }

  /**
   * Show the token store
   */
  private void showTokenStore() {
    // Out of tokens
    Services.getSoundManager().playSound(1018);

    // Finds a display name for the out-of-tokens prompt, falling back to the unknown-player text
    // when there is no opponent or the name is empty.
    WFUser oppponent = null;
    if (mGameManager != null) {
      oppponent = mGameManager.getOpponent();
    }
    String opponentName = null;
    if (oppponent != null) {
      opponentName = oppponent.getShortDisplayName();
    }

    // Notify the listener that we've run out of tokens
    if (opponentName != null && opponentName.length() > 0) {
      getFragmentListener().outOfTokens(this, opponentName);
    }
    else {
      getFragmentListener().outOfTokens(this, getContext().getString(R.string.txt_lettertile_unknown));
    }

    // Released here so that after the store closes the Play button can be tapped again without
    // waiting for a refresh.
    resetLock();
  }

  /**
   * Request a rematch of the current game
   */
  @VisibleForTesting
  final void onPlayAgain() {
    // Same tap lock as onPlay, so Play again cannot start two rematches.
    if (!mEnableButtons || testAndSet()) {
      return;
    }

    if (mGameManager == null || !isFragmentLive()) {
      return;
    }

    // Stop/clear the animations
    mRecap.clearCountupAnimations(R.id.game_score_round_total);
    // The count-up and header animations are stopped before the rematch takes over the screen.
    mPlayer1Recap.clearAnimations();
    mPlayer2Recap.clearAnimations();

    WFGame game = mGameManager.getGame();
    if (game == null) {
      return;
    }
    // rematch is inherited and works on the finished game.
    rematch(game);
  }

  /**
   * Close the fragment
   *
   * @return {@code true} if the buttons are enabled and a listener handled the close event.
   */
  @VisibleForTesting
  // if $trackAnalytics = false, the fragment was dismissed on back press
  final boolean onDone(boolean $trackAnalytics) {
    // Closing requires enabled buttons and a listener; otherwise it returns false, which
    // onBackPressed turns into true.
    if (mEnableButtons && getFragmentListener() != null) {
      if($trackAnalytics) {
        Services.getSoundManager().playSound(1019);
      }
      // Finishing the tutorial score screen logs completion, records it with the install tracker
      // and opens the game list before closing.
      if (isFTUEMode()) {
        Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.INTERACTIVEFTUE,
            ScrambleAnalytics.ZtPhylum.GAME_SCORE, ScrambleAnalytics.ZtClass.DONE);
        ManagerRegistry.getInstallTracker().trackFTUEComplete2();

        Intent gameSelectIntent = new Intent(getActivity(), GameListActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing game list activity to the front and drops
        // activities above it instead of stacking another copy.
        gameSelectIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(gameSelectIntent);
      }
      getFragmentListener().onClose(this);
      return true;
    }
    return false;
  }

  /**
   * Returns the old lock value and sets it: the first call after resetLock gets false and
   * proceeds, any later call gets true and is ignored until the lock is released.
   */
  private boolean testAndSet() {
    boolean returnValue = mLock;
    mLock = true;
    return returnValue;
  }

  private boolean mLock;

  @VisibleForTesting
  final void resetLock() {
    mLock = false;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Drop the reference to the game manager
    mGameManager = null;
  }

  @Override
  public void onRefreshError(WFAppModelErrorCode $errorCode, String $errorDescription) {
    // Do nothing
  }

  /**
   * Only syncs that mention the current game trigger a refresh; a null result or null id list is
   * ignored.
   */
  @Override
  public void onRefresh(WFSyncResult $syncResult) {
    long id = getCurrentGameId();

    if($syncResult != null && $syncResult.mGameIds != null) {
      for (Long gameId : $syncResult.mGameIds) {
        // Each id is unboxed from Long and compared with the current game id; one match is enough,
        // so the loop stops there.
        if (gameId == id) {
          onGameStateChange(false);

          // We found a match so no need to search any further
          break;
        }
      }
    }
  }

  @Override
  public void onSubmitMoveStarted(WFMove $move) {
    // Moves for other games are ignored; a decline-invite move asks onGameStateChange to replay
    // the intro steps.
    if ($move != null && $move.getGameId() == getCurrentGameId()) {
      onGameStateChange($move.isDeclineInviteMove());
    }
  }

  @Override
  public void onSubmittedMove(WFMove $move) {
    if ($move != null && $move.getGameId() == getCurrentGameId()) {
      onGameStateChange($move.isDeclineInviteMove());
    }
  }

  @Override
  public void onSubmitMoveError(WFMove $move, WFAppModelErrorCode $errorCode, String $errorDescription, boolean moveRemoved) {}

  /**
   * Views are touched only on the UI thread, so the work is posted there; running animations are
   * cleared first so a replay or refresh does not stack on them.
   */
  private void onGameStateChange(final boolean $isDeclineMove) {
    // Clean up and refresh
    ThreadUtils.runOnUiThread(new Runnable() {
      public void run() {
        // Clean any previous animations
        mDisk.clearAnimation();
        mPlayer1Recap.getPlayerNameView().clearAnimation();
        mPlayer2Recap.getPlayerNameView().clearAnimation();
        mPlayer1Recap.getPlayerImageView().clearAnimation();
        mPlayer2Recap.getPlayerImageView().clearAnimation();
        mTurnText.clearAnimation();
        mRecap.clearAnimation();
        mPageIndicator.clearAnimation();

        // After a declined invite, replay the intro animation steps
        if (mHasFinishedAnimation && $isDeclineMove) {
          // The replay runs all four intro steps at once rather than on the timed schedule used in
          // onResume, and only after the first intro has finished.
          View rootView = getView();
          GameScoreFragment.this.animateStep1(rootView);
          GameScoreFragment.this.animateStep2(rootView);
          GameScoreFragment.this.animateStep3(rootView);
          GameScoreFragment.this.animateStep4(rootView);
        }

        refreshUI();
      }
    });
  }

  /**
   * For a game in progress the only extra work is the high score or rate-me check.
   */
  private void animateNonGameOver() {
    if (mGameManager != null) {
      checkAndShowHighScore();
    }
  }

  private void animateGameOver() {
    if (mGameManager != null) {
      // If this game ended as a declined game...
      boolean declinedGame = false;
      if (mGameManager.isGameOver()) {
        // A game that ended by either side declining is treated separately: it gets the declined
        // status text and keeps the zero total row.
        if (mGameManager.getGameOverReason() == WFGameOverReason.TheyDeclined || mGameManager.getGameOverReason() == WFGameOverReason.YouDeclined) {
          declinedGame = true;
        }
      }

      // Set the turn status text accordingly
      if (mGameManager.didPlayer1Win() && mGameManager.areWePlayer1()) {
        // Win checks come before the declined check, so a recorded winner always wins the status
        // text; a tie is what remains.
        setTurnText(getContext().getString(R.string.you_win));
      }
      else if (mGameManager.didPlayer2Win() && !mGameManager.areWePlayer1()) {
        setTurnText(getContext().getString(R.string.you_win));
      }
      else if (mGameManager.didPlayer1Win()) {
        setTurnText(getContext().getString(R.string.wins, mPlayer1 == null ? getString(R.string.txt_lettertile_unknown) : mPlayer1.getShortDisplayName()));
      }
      else if (mGameManager.didPlayer2Win()) {
        setTurnText(getContext().getString(R.string.wins, mPlayer2 == null ? getString(R.string.txt_lettertile_unknown) : mPlayer2.getShortDisplayName()));
      }
      else if (declinedGame) {
        setTurnText(getContext().getString(R.string.invite_declined));
      }
      else {
        setTurnText(getContext().getString(R.string.tie));
      }

      // Writes the real final totals into the total row that refreshUI first cleared to zeros.
      if (!declinedGame) {
        ///////////////////////////////////////////////////////////////////
        // Compute the score

        int score1 = 0;
        int score2 = 0;
        if (mGameManager.isGameOver()) {
          // game over, show final score
          score1 = mGameManager.getTotalScore(0);
          score2 = mGameManager.getTotalScore(1);
        }
        else if (!mGameManager.isGameOver()) {
          if (mGameManager.areWePlayer1()) {
            // player 1 scores for completed rounds
            score1 = mGameManager.getTotalScore(0);
            score2 = mGameManager.getTotalScoreForCompletedRounds(1);
          }
          else {
            // player 2 scores for completed rounds
            score1 = mGameManager.getTotalScoreForCompletedRounds(0);
            score2 = mGameManager.getTotalScoreForCompletedRounds(1);
          }
        }


        // Handle game over
        mRecap.setupRound(-1, R.id.game_score_round_total, score1, score2, mGameManager.wasGameResigned(), mGameManager.didPlayer1Resign(), true);
      }
    }
  }

  // Scale and fade in the versus disc
  @VisibleForTesting
  final void animateStep1(View rootView) {
    if( !isFragmentLive() || getActivity() == null){
      return;
    }

    // The disc scales from 5 times its size down to normal while fading in, both over 250 ms.
    AnimationSet turAnimSet = new AnimationSet(false);
    turAnimSet.addAnimation(AnimationUtils.makeCenterScaleAnimation(5, 1, ANIMATION_DURATION_SCALE_IN_VS_DISC, null));
    turAnimSet.addAnimation(AnimationUtils.makeAlphaAnimation(0, 1, ANIMATION_DURATION_SCALE_IN_VS_DISC, 0));

    mDisk.setVisibility(View.VISIBLE);
    mDisk.startAnimation(turAnimSet);
  }

  @VisibleForTesting
  final void animateStep2(View rootView) {
    if( !isFragmentLive() || getActivity() == null){
      return;
    }

    // Animate: player scores
    Animation curAnim = AnimationUtils.makeAlphaAnimation(0, 1, 500, 0);
    // The same 500 ms fade instance drives both names, both image sets and the turn text, so they
    // appear together.
    mPlayer1Recap.getPlayerNameView().setVisibility(View.VISIBLE);
    mPlayer1Recap.getPlayerNameView().startAnimation(curAnim);
    mPlayer2Recap.getPlayerNameView().setVisibility(View.VISIBLE);
    mPlayer2Recap.getPlayerNameView().startAnimation(curAnim);

    OvershootInterpolator globalTweener = new OvershootInterpolator(4.0f);
    // Player 1's image slides in from +80 and player 2's from -80 on the x axis, each to 0 over
    // 500 ms with an overshoot tension of 4.
    float translateX = 80.0f;
    AnimationSet arrivalPlayer1 = AnimationUtils.buildAnimationSet(false, true, AnimationUtils.makeXTranslateAnimation(translateX, 0, 500, 0, globalTweener), curAnim);

    mPlayer1Recap.getPlayerImageView().setVisibility(View.VISIBLE);
    mPlayer1Recap.getPlayerImageView().startAnimation(arrivalPlayer1);

    AnimationSet arrivalPlayer2 = AnimationUtils.buildAnimationSet(false, true,
        AnimationUtils.makeXTranslateAnimation(-translateX, 0, 500, 0, globalTweener), curAnim);
    mPlayer2Recap.getPlayerImageView().setVisibility(View.VISIBLE);
    mPlayer2Recap.getPlayerImageView().startAnimation(arrivalPlayer2);

    // Animate: turn text
    mTurnText.setVisibility(View.VISIBLE);
    mTurnText.startAnimation(curAnim);
  }

  @VisibleForTesting
  final void animateStep3(View rootView) {
    if( !isFragmentLive() || getActivity() == null){
      return;
    }

    // Animate: recap[total]
    Animation curAnim = AnimationUtils.makeAlphaAnimation(0, 1, 500, 0);
    mRecap.setVisibility(View.VISIBLE);
    mRecap.startAnimation(curAnim);
  }

  @VisibleForTesting
  final void animateStep4(View rootView) {
    // Unlike the earlier steps this one also needs the game manager, because the choice between
    // pager and buttons depends on whose turn it is.
    if( !isFragmentLive() || getActivity() == null || mGameManager == null){
      return;
    }

    // Animate: hook up the buttons
    Animation curAnim = AnimationUtils.makeAlphaAnimation(0, 1, 500, 0);
    // The pager is revealed only when cards were prepared and it is still the opponent's turn; in
    // every other case the Play button fades in, with Resign only when it may be shown.
    if (mIsPostTurnReadyToShow && mGameManager.isTheirTurn()) {
      if(mPostTurnContainer.getVisibility() == View.INVISIBLE) {
        Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS, "ptux", ScrambleAnalytics.ZtPhylum.VIEW, null, null, null, mPostTurnMovesCount, String.valueOf(getGameId()));
      }
      mPostTurnContainer.setVisibility(View.VISIBLE);
      mPostTurnViewPager.startAnimation(curAnim);
      mPageIndicator.startAnimation(curAnim);
    }
    else {
      mPlayButton.setVisibility(View.VISIBLE);
      mPlayButton.startAnimation(curAnim);
      if (shouldShowResignButton()) {
        mResignButton.setVisibility(View.VISIBLE);
        mResignButton.startAnimation(curAnim);
      }
    }
  }

  /**
   * @return true if we need to show the resign button
   */
  private boolean shouldShowResignButton() {
    // Resign appears only for an unfinished, non-tutorial game with no moves still sending.
    return mGameManager != null && !mGameManager.isGameOver() && !isFTUEMode() && !mGameManager.hasUnsentMoves();
  }

  @Override
  protected ScrambleAnalytics.ZtPhylum getZtrackDefendingChampStatsPhylum() {
    return ScrambleAnalytics.ZtPhylum.GAME_COMPLETION;
  }


  public void windowAttached() {
    // Clear the pending animation flag
    if(mPendingAnimation) {
      mPendingAnimation = false;
    }
  }

  /**
   * Function that checks if there is a valid highscore for a user.
   * Then checks if we can show the high score in dialog
   * or show the rate me dialog if we cant show highscore dialog
   */
  private void checkAndShowHighScore() {
    // Calculate the scores
    boolean scoreACheckpoint = mGameManager.getScore(2, 0) > 0;
    // Rate-me without a high score check happens when we are player 1 and have no positive
    // third-round score yet, or when we are player 2 and the game is not over.
    boolean gameOver = mGameManager.isGameOver();

    if ((mGameManager.areWePlayer1() && !scoreACheckpoint ) || (!mGameManager.areWePlayer1() && !gameOver)) {
      // Show the RateMe Popup
      checkAndShowRateMePopup();
    }
    else {
      // Compute the final score for the user
      int score1 = 0;
      int score2 = 0;
      if (mGameManager.isGameOver()) {
        // game over, show final score
        score1 = mGameManager.getTotalScore(0);
        score2 = mGameManager.getTotalScore(1);
      }
      else if (!mGameManager.isGameOver()) {
        if (mGameManager.areWePlayer1()) {
          // player 1 scores for completed rounds
          score1 = mGameManager.getTotalScore(0);
          score2 = mGameManager.getTotalScoreForCompletedRounds(1);
        }
        else {
          // player 2 scores for completed rounds
          score1 = mGameManager.getTotalScoreForCompletedRounds(0);
          score2 = mGameManager.getTotalScoreForCompletedRounds(1);
        }
      }
      // The checked score is our own side's: score1 for player 1, score2 for player 2.
      int finalScore = mGameManager.areWePlayer1() ? score1 : score2;

      // Show Highscore Dialog
      boolean dialogShown = false;
      // The score is recorded before the dialog shows, so the same score cannot trigger it again;
      // for example with 300 stored, a final score of 350 shows the dialog and stores 350, while
      // 300 again does not.
      if (GameScoreFragment.HighScoreDialogHelper.shouldShowHighScoreDialog(getContext(), finalScore)) {
        // Remember the score we last showed
        GameScoreFragment.HighScoreDialogHelper.setLastShownHighScore(getContext(), finalScore);
        showHighScorePopup(finalScore);
        dialogShown = true;
      }

      // Without a high score dialog the rate-me check runs immediately; with one it runs when that
      // dialog is dismissed.
      if (!dialogShown) {
        checkAndShowRateMePopup();
      }
    }
  }

  private void showHighScorePopup(int finalScore) {
    // Both OK and cancel lead to dismissHighscoreAchievementDialog, so the rate-me check follows
    // the high score dialog either way.
    HighestAchievementDialog highScoreDialog = HighestAchievementDialog.spawnHighestAchievementDialog(getActivity(), 114, new WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener() {
      @Override
      public void onPositiveButtonClicked(int dialogId, String action) {
        // Highscore Dialog is dismissed, "OK" Button click.
        dismissHighscoreAchievementDialog();
      }

      @Override
      public void onDialogCanceled(int dialogId, String action, boolean isCancelButtonVisible) {
        dismissHighscoreAchievementDialog();
      }

      @Override
      public void onNegativeButtonClicked(int dialogId, String action) {
      }

      @Override
      public void onNeutralButtonClicked(int dialogId, String action) {
      }
    }, finalScore);
    highScoreDialog.show();

  }

  /**
   * Called when the highscore achievement dialog is dismissed
   */
  final void dismissHighscoreAchievementDialog() {
    checkAndShowRateMePopup();
  }

  /**
   * Checks to see if we should pop the rate me popup
   */
  private void checkAndShowRateMePopup() {
    // Needs a round id set through update, a manager, an attached fragment, and no earlier rate-me
    // in this fragment instance.
    if (mEndOfRoundId >= 0 && !mAlreadyShownRateMePopup && mGameManager != null && isAdded()) {
      WFGame.WFGameDisplayState winner = mGameManager.determineWinnerOfRound(mEndOfRoundId);
      if (WFGame.WFGameDisplayState.WON_USER == winner || WFGame.WFGameDisplayState.DRAW == winner) {
        // Display the rate me popup.
        mAlreadyShownRateMePopup = true;
        // The flag is set before the helper runs, so this fragment asks at most once even when the
        // helper chooses not to show anything.
        RateMePopupDialogHelper.showPopupIfNecessary(getActivity());
      }
    }
  }

  private long getCurrentGameId() {
    return ManagerRegistry.getGameCenter().getCurrentGameId();
  }

  /**
   * Prompt the user to resign the game, and do so if they select yes.
   */
  @VisibleForTesting
  final void onResign() {
    // The lock is taken only to reject a second tap arriving in the same moment, then released
    // below so the confirm dialog's buttons decide what happens next.
    if (!mEnableButtons || testAndSet()) {
      return;
    }

    Services.getSoundManager().playSound(1018);

    // The round label is one-based: a round id of 0 is logged as "round_1".
    Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.GAME_ACTIONS, ScrambleAnalytics.ZtKingdom.RESIGN, ScrambleAnalytics.ZtPhylum.CLICKED, "round_" + String.valueOf(mRoundId + 1), null, null, 0, null);

    resetLock();

    // Dialog id 19 is what onPositiveButtonClicked and onNegativeButtonClicked match to recognise
    // the resign confirmation.
    WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 19);
    builder.setTitle(getSafeString(R.string.game_resign_title));
    builder.setMessage(getSafeString(R.string.game_resign_message));
    builder.setNegativeButton(getSafeString(R.string.general_no));
    builder.setPositiveButton(getSafeString(R.string.general_yes));
    WFNewAlertDialogFragment dialog = builder.create();
    showDialog(dialog, true);
    // The underlying dialog may not exist yet right after showDialog, so touch-outside cancelling
    // is disabled only when it does.
    if (dialog.getDialog() != null) {
      dialog.getDialog().setCanceledOnTouchOutside(false);
    }
  }

  @Override
  public void roundClicked(View $view, int $roundId) {
    GameScoreFragmentListener fragmentListener = getFragmentListener();
    if (fragmentListener != null) {
      Services.getSoundManager().playSound(1018);
      // Forwards the tapped round to the host, passing the FTUE flag as the last argument.
      fragmentListener.showRound(this, $roundId, isFTUEMode());
    }
  }

  @Override
  public void onPositiveButtonClicked(int $dialogId, String $inputValue) {
    if (mGameManager == null || !isFragmentLive()) {
      return;
    }

    // Dialog 26 only closes the screen; dialog 19 is the resign confirmation; other ids go to the
    // parent class.
    if ($dialogId == 26) {
      // Dismiss dialog
      finishFragment();
    }
    else if ($dialogId == 19) {
      Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.GAME_ACTIONS, ScrambleAnalytics.ZtKingdom.RESIGN, ScrambleAnalytics.ZtPhylum.CLICK_CONFIRM, "round_" + String.valueOf(mRoundId + 1), null, null, 0, null);

      Services.getSoundManager().playSound(900);

      // The resign move is submitted through the game center, and the screen closes without
      // waiting for the submission result.
      ManagerRegistry.getGameCenter().submitResignMove(mGameManager);

      finishFragment();
    }
    else {
      super.onPositiveButtonClicked($dialogId, $inputValue);
    }
  }

  private void finishFragment() {
    if (getFragmentListener() != null) {
      getFragmentListener().onClose(this);
    }
  }

  @Override
  public void onNegativeButtonClicked(int $dialogId, String $inputValue) {
    if (mGameManager == null || !isFragmentLive()) {
      return;
    }
    // Cancelling the resign dialog releases the tap lock and logs the cancel; other dialog ids are
    // handled by the parent.
    if ($dialogId == 19) {
      resetLock();
      Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.GAME_ACTIONS, ScrambleAnalytics.ZtKingdom.RESIGN, ScrambleAnalytics.ZtPhylum.CLICK_CANCEL, "round_" + String.valueOf(mRoundId + 1), null, null, 0, null);
    }
    else {
      super.onNegativeButtonClicked($dialogId, $inputValue);
    }
  }

  private boolean isFTUEMode() {

    // The tutorial flag comes from the "ftueMode" argument and is false when no arguments were
    // given.
    return getArguments() != null ? getArguments().getBoolean("ftueMode", false) : false;
  }

  private boolean isPostTurn() {
    // The cast assumes the host is a GameScoreActivity; any other host activity throws
    // ClassCastException here, while no activity yields false.
    GameScoreActivity activity = (GameScoreActivity)getActivity();
    return activity != null ? activity.isPostTurn() : false;
  }

  private void showGameScoreFTUE() {
    if (getActivity() == null) {
      return;
    }
    final ScrambleUserPreferences userPreferences = ManagerRegistry.getNotificationManager().getUserPreferences();
    // The tutorial hint is shown only in FTUE mode and until the user preference records it as
    // finished.
    if (isFTUEMode() && !userPreferences.getHasFinishedGameScoreFTUE()) {
      WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 154);
      builder.setLayout(R.layout.alert_dialog_fragment_ftue);
      builder.setPositiveButton(R.string.ok);
      builder.setTitle(R.string.ftue_gss_text);
      builder.setCancelable(true, false);

      // Both OK and cancel mark the hint finished, so it does not return on the next resume.
      WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener dialogListener = new WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener() {
        @Override
        public void onDialogCanceled(int $dialogId, String action, boolean isCancelButtonVisible) {
          userPreferences.setHasFinishedGameScoreFTUE(true);
        }

        @Override
        public void onPositiveButtonClicked(int requestCode, String inputText) {
          userPreferences.setHasFinishedGameScoreFTUE(true);
        }

        @Override
        public void onNegativeButtonClicked(int dialogId, String action) {
        }

        @Override
        public void onNeutralButtonClicked(int dialogId, String action) {
        }
      };

      WFNewAlertDialogFragment dialog = builder.create();
      dialog.setDialogListener(dialogListener);

      showDialog(dialog);
    }
  }
  /**
   * Builds the post-turn cards in the order the config lists cell names; unknown names add
   * nothing, and an empty result makes setupPostTurn fall back to the buttons.
   */
  private List<PostTurnViewData> getPostTurnViewDataList() {
    List<PostTurnViewData> result = new ArrayList<>();

    // Initialize the precomputed game lists
    GameListBuckets gameListBuckets = ManagerRegistry.getGameCenter().getGameListBuckets(ManagerRegistry.getTokenManager().getCurrentTimeWithOffset());
    // Reset on every build so the count covers only this list's "your move" cards.
    mPostTurnMovesCount = 0;

    for (String postTurnCell : ScrambleAppConfig.getPostTurnUXCellOrder()) {
      switch (postTurnCell) {
        case "your_move":
          for (WFGame game : gameListBuckets.mYourTurnGames) {
            // A "your move" game is skipped when it is over, is an unstarted motd-like game, is a
            // solo-mode create game, or already has pending user moves.
            boolean hasPendingNudge = gameListBuckets.mGameIdsWithPendingUserMoves.contains(game.getGameId());
            if (game.isGameOver() || (game.isMotdLike() && game.isUnstarted()) ||
                game.isSoloModeCreateType() || hasPendingNudge) {
              continue;
            }

            result.add(new PostTurnViewData(PostTurnViewData.PostTurnViewType.YourTurnGame, game, null));
            mPostTurnMovesCount++;
          }
          break;

        case "motd":
          if (ManagerRegistry.getMatchOfTheDayManager().shouldShow()) {
            // The card type is Rotd when the manager reports a rematch of the day and Motd
            // otherwise; result.size() after the add gives the card's one-based position for
            // analytics.
            result.add(new PostTurnViewData(ManagerRegistry.getMatchOfTheDayManager().isRematchOfTheDayToday() ? PostTurnViewData.PostTurnViewType.Rotd : PostTurnViewData.PostTurnViewType.Motd, null, null));
            Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS, "ptux", PostTurnViewData.PostTurnViewType.Motd.getZTrackString(), "surface", Long.valueOf(ManagerRegistry.getMatchOfTheDayManager().getOpponentId()), null, result.size(), String.valueOf(getGameId()));
          }
          break;

        case "create_game":
          long creator = ManagerRegistry.getUserCenter().getRecentRematchOpponentId();
          // A recent rematch opponent id of 0 means there is none, so no rematch card is added.
          if (creator != 0) {
            result.add(new PostTurnViewData(PostTurnViewData.PostTurnViewType.Rematch, null, ManagerRegistry.getUserCenter().getUser(creator)));
            Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS, "ptux", PostTurnViewData.PostTurnViewType.Rematch.getZTrackString(), "surface", Long.valueOf(creator), null, result.size(), String.valueOf(getGameId()));
          }
          break;

        case "daily_challenge":
          DailyChallenge currentChallenge = ManagerRegistry.getDailyChallengeManager().getCurrentDailyChallenge(ManagerRegistry.getTokenManager().getCurrentTimeWithOffset());
          // A daily challenge card needs a current challenge that is not yet completed.
          if (currentChallenge != null && !ManagerRegistry.getDailyChallengeManager().isChallengeCompleted(currentChallenge)) {
            result.add(new PostTurnViewData(PostTurnViewData.PostTurnViewType.DailyChallenge, null, null));
            Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS, "ptux", PostTurnViewData.PostTurnViewType.DailyChallenge.getZTrackString(), "surface", null, null, result.size(), String.valueOf(getGameId()));
          }
          break;

        case "tournament":
          // The tournament card has no condition and is added whenever its cell name appears in
          // the config order.
          result.add(new PostTurnViewData(PostTurnViewData.PostTurnViewType.Tournaments, null, null));
          Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS, "ptux", PostTurnViewData.PostTurnViewType.Tournaments.getZTrackString(), "surface", null, null, result.size(), String.valueOf(getGameId()));
          break;

        case "wwf":
          CrossPlayManager.CrossPromoApp mAppWorth = ManagerRegistry.getCrossPlayManager().getApps(ScrambleAppConfig.getCrossPlayAppName());
          // The "wwf" card needs the cross-play app entry, a first game in it, and a network
          // connection at build time.
          if (mAppWorth != null && mAppWorth.getFirstGame() != null && AndroidUtils.isNetworkAvailable(getContext())) {
            result.add(new PostTurnViewData(PostTurnViewData.PostTurnViewType.CrossPlay, null, null));
          }
          break;

        default:
          break;
      }
    }

    return result;
  }

  @Override
  protected ScrambleAnalytics.ZtKingdom getTrackKingdom() {
    return ScrambleAnalytics.ZtKingdom.GAME_SCORE;
  }

  /**
   * Highlight the dot of the given page and dim its neighbours.
   */
  final void refreshPage(int page) {
    // Only the two neighbouring dots are dimmed; for example selecting page 2 of 4 dims dots 1 and
    // 3 and highlights dot 2, while page 0 has no left neighbour and the last page no right one.
    if (page > 0) {
      mPageIndicatorDotArray[page - 1].setImageDrawable(mIndicatorUnselectedDrawable);
    }
    if (page < mPostTurnViewPager.getAdapter().getCount() - 1) {
      mPageIndicatorDotArray[page + 1].setImageDrawable(mIndicatorUnselectedDrawable);
    }
    mPageIndicatorDotArray[page].setImageDrawable(mIndicatorSelectedDrawable);
    mCurrentPage = page;
  }

  public long getGameId() {
    // Returns 0 when there is no manager, as after onDestroy.
    return mGameManager == null ? 0 : mGameManager.getGameId();
  }

  @VisibleForTesting
  class PostTurnViewPagerListener extends ViewPager.SimpleOnPageChangeListener {
    @Override
    public void onPageSelected(int position) {
      // Swipes and dot taps both arrive here, keeping the indicator and mCurrentPage in step with
      // the pager.
      refreshPage(position);
    }
  }

  /**
   * Keeps the best game score the high score dialog has shown; a higher final score shows it again.
   */
  static final class HighScoreDialogHelper {
    /**
     * The stored value lives in a private shared preferences file named after the fragment, so it
     * persists across launches.
     */
    private static final String PREFS_NAME = "GameScoreFragment";
    private static final String KEY_LAST_SHOWN_HIGH_SCORE = "last_shown_high_score";

    static boolean shouldShowHighScoreDialog(android.content.Context context, int score) {
      // A null context never shows the dialog; with nothing stored the baseline is 0, so any
      // positive score qualifies the first time, and only a strictly greater score qualifies
      // afterwards.
      return context != null && score > context.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE)
              .getInt(KEY_LAST_SHOWN_HIGH_SCORE, 0);
    }

    static void setLastShownHighScore(android.content.Context context, int score) {
      // apply writes asynchronously, but the in-memory preferences see the new value at once, so a
      // check right after will already compare against it.
      context.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE).edit()
              .putInt(KEY_LAST_SHOWN_HIGH_SCORE, score).apply();
    }
  }
}
