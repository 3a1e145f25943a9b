package com.meldelix.scramble.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sessionm.api.SessionM;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtGenus;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleGameManagerListener;
import com.meldelix.scramble.appmodel.ScrambleGuessOutcome;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter.InGameSound;
import com.meldelix.scramble.appmodel.WatchToEarnManager;
import com.meldelix.scramble.appmodel.WatchToEarnManager.WatchToEarnDelegate;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.TypefaceLoader;
import com.meldelix.scramble.Camera;
import com.meldelix.scramble.EngineOptions;
import com.meldelix.scramble.ResolutionPolicy;
import com.meldelix.scramble.Scene;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.GLCanvas;
import com.meldelix.scramble.GameBoardEventListener;
import com.meldelix.scramble.GameFragmentCallbacks;
import com.meldelix.scramble.OnCreateResourcesListener;
import com.meldelix.scramble.OnCreateSceneListener;
import com.meldelix.scramble.OnPopulateSceneListener;
import com.meldelix.scramble.DetachPoolUpdateHandler;
import com.meldelix.scramble.DeviceFlags;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.game.Boost;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.game.GameBoard;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.andengine.ScissorSpriteMask;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.dialog.ScrambleTournamentDialogFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.ftue.FtueScrambleBoard;
import com.meldelix.scramble.ui.ftue.FtueScrambleBoardListener;
import com.meldelix.scramble.ui.ftue.FtueScrambleBoardListener.Step;
import com.meldelix.scramble.ui.game.sprites.BoardType;
import com.meldelix.scramble.ui.game.sprites.ScrambleBackground;
import com.meldelix.scramble.ui.game.sprites.ScrambleBoard;
import com.meldelix.scramble.ui.game.sprites.ScrambleScene;
import com.meldelix.scramble.ui.game.sprites.ScrambleSceneListener;
import com.meldelix.scramble.ui.game.sprites.ScrambleSceneResources;
import com.meldelix.scramble.ui.game.sprites.ScrambleWordEntity.WordState;
import com.meldelix.scramble.ui.launch.MainActivity.LaunchAction;
import com.meldelix.scramble.ui.settings.OptionsActivity;
import com.meldelix.scramble.ui.themes.ThemeManager;
import com.meldelix.toybox.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.andengine.engine.Engine;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.util.debug.Debug;

/**
 * Implements four callback interfaces so the game manager, the watch-to-earn manager, the board
 * and the scene host can all call back into one object. The same instance is also passed as the
 * renderer listener to the render surface in registerEngine.
 */
public class GameFragment extends BaseFragment implements
                                    ScrambleGameManagerListener,
                                    WatchToEarnDelegate,
                                    GameBoardEventListener,
                                    GameFragmentCallbacks {

    public static final String LOG_TAG = GameFragment.class.getSimpleName();

    /** Constants */
    private static final float CAMERA_WIDTH = 320.0f;

    /** Core game objects */
    protected Engine mEngine;
    /**
     * Root of the inflated layout. Besides holding the render surface and curtain, it is the
     * monitor that guards mUnpauseRunnable in resumeTurn and onSceneResumed, so those two must see
     * the same instance.
     */
    protected RelativeLayout mGameView;
    /**
     * Found and bound to the engine by registerEngine during onCreateView. onResume and onPause
     * call into it directly, so they rely on onCreateView having run.
     */
    protected RenderSurfaceView mRenderSurfaceView;
    /** Scramble-specific objects */
    ScrambleScene mScrambleScene = null;
    /**
     * Container whose background setupCurtainLayout chooses from the daily challenge theme, the
     * tournament or the round number.
     */
    ViewGroup mCurtainContainer;
    /**
     * The five Vision labels are styled and hidden in onCreateView and dropped in onDestroy.
     */
    TextView mVisionResultText;
    TextView mVisionUnfoundText;
    TextView mVisionYouMissed;
    TextView mVisionHotTipTitle;
    TextView mVisionHotTipDescription;
    /**
     * Textures and fonts built in onCreateResources; setBackground reads its background regions
     * and applyVisionBoost its Vision fonts, so both need it to be non-null.
     */
    ScrambleSceneResources mScrambleSceneResources = null;
    /**
     * Fetched from the registry in onCreate; a missing manager closes the fragment. onDestroy
     * removes this listener from it before setting it to null.
     */
    GameManager mGameManager;
    /**
     * Assigned in onPopulateScene from getGameBoard and handed to the scene.
     */
    GameBoard mGameBoard;
    /**
     * FPS logging is paused when a watch-to-earn ad starts and resumed by resumeTurn.
     */
    ScramblePerformanceOptimizer mPerformanceOptimizer;
    /**
     * Set once the board reports it can start; until then resumeTurn neither unpauses the board
     * nor resumes the manager's turn.
     */
    boolean mGameBoardIsReady = false;
    /**
     * Gate for both pause() and setSelectedBoosts: pausing is refused until it is true, and once
     * true, later boost selections are ignored.
     */
    private boolean mDoneBoostSelection = false;
    /**
     * Set by shouldDelayEndTurn while a word is being traced; wordEntryComplete and pause() then
     * end the turn instead of letting play continue.
     */
    private boolean mPendingEndRound = false;
    /**
     * Once true, pause() still pauses the board visually but no longer pauses the manager's turn
     * or starts tournament pause timers.
     */
    private boolean mGameBoardFinished = false;
    /**
     * Set when an ad starts playing. While true, grantReward only records the reward, and onResume
     * pauses without showing the menu.
     */
    boolean mIsWatchToEarnAdShowing = false;
    
    /** Helper objects */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Makes sure onSurfaceCreated starts onCreateGame at most once per fragment instance.
     */
    private boolean mCreateGameCalled;
    /**
     * Records that a surface was created while game creation was still running; onGameCreated
     * consumes it and reloads resources.
     */
    private boolean mOnReloadResourcesScheduled;
    /**
     * True from onGameCreated until onGameDestroyed; surface and focus callbacks only reload or
     * resume the engine while it is set.
     */
    private boolean mGameCreated;
    /**
     * Set by onPauseGame when the engine is stopped and cleared by onResumeGame, so a new surface
     * or regained focus restarts only a stopped engine.
     */
    private boolean mGamePaused;
    /**
     * One-shot permission consumed by pause(). resumeTurn, setSelectedBoosts, onResume and the
     * watch-to-earn dialogs set it again.
     */
    boolean mAllowPause = false;
    boolean mPendingPauseDismissal = false;
    /**
     * Written in onDrawScene under the fragment lock; until it is true, setSelectedBoosts stores
     * its work in mOnSceneDrawnRunnable instead of starting the turn.
     */
    private boolean mSceneDrawn = false;
    /**
     * Single deferred action; a second deferral replaces the first. onDrawScene posts it to the UI
     * thread once and clears it.
     */
    private Runnable mOnSceneDrawnRunnable = null;
    /**
     * Unpause queued by resumeTurn while the scene has not resumed; guarded by the mGameView
     * monitor and run once by onSceneResumed.
     */
    private Runnable mUnpauseRunnable = null;
    /**
     * Tracks fragment onPause/onResume; setSelectedBoosts uses it to pause a fast-play round that
     * was selected while the fragment was paused.
     */
    private boolean mIsFragmentPaused = false;
    /**
     * Holds one boost application that arrived before a ScrambleBackground existed; setBackground
     * runs it after installing the background. A later deferral overwrites an earlier one.
     */
    private Runnable mOnBackgroundSetAction = null;
    /**
     * Non-null while the FTUE welcome dialog is held, which stops showFTUEWelcomePopup from
     * stacking a second one.
     */
    private WFNewAlertDialogFragment mFTUEDialog = null;
    private WatchToEarnManager mW2EManager;
    /**
     * onResume checks every key here against the image cache's assets and closes the fragment if
     * any is missing.
     */
    public final Set<String> mLoadedAssets = new HashSet<String>();
    int mFramesDrawn = 0;
    /**
     * resumeTurn queues an unpause for onSceneResumed only while this is false.
     */
    boolean mSceneResumed = false;
    /**
     * Set in onCreate for FTUE games; while true, onResume shows the welcome and
     * onGameBoardReadyToStartTurn does not start the FTUE.
     */
    boolean mIsFtueWelcomeDialogShowing;
    /**
     * When true, onGameBoardReadyToStartTurn resumes the turn by itself. Paths that open a dialog
     * first clear it, so the turn waits for the player.
     */
    boolean mStartTurnOnAnimationComplete = true;
    private boolean mIsTournamentGame = false;
    /**
     * -1 unless this is a tournament or fast-play game; fast play stores its session id here so
     * the pause-timer calls get an id.
     */
    private long mTournamentId = -1;
    private boolean mIsFastPlayGame = false;
    /**
     * In FTUE mode, pausing is allowed only after this is set, as isFtuePausable shows.
     */
    boolean mFtueBoostEnabled = false;
    /**
     * Makes checkAndDoFTUEThings show the boost help only once.
     */
    boolean mDidShowFtueBoostDialog = false;
    /**
     * While true, isFtuePausable returns false, so the FTUE boost help cannot be covered by the
     * pause menu.
     */
    boolean mIsPausedForBoostHelp;
    /**
     * While the watch-to-earn dialog is up, onResume skips its automatic pause; the dialog button
     * and cancel handlers clear it.
     */
    boolean mWatchToEarnDialogIsShowing = false;

    /**
     * Camera 320 units wide. setBackground sizes sprites in these units, and onCreateScene
     * measures the display's aspect ratio against this width.
     */
    private final Camera mCamera = new SceneCamera(this, 0.0f, 0.0f, CAMERA_WIDTH, 1.0f);

    /**
     * Factory used by onCreateEngine; it returns a SceneEngine bound to this fragment and can be
     * overridden by subclasses.
     */
    protected Engine createEngine(final EngineOptions pEngineOptions) {
        return new SceneEngine(this, pEngineOptions);
    }

	// Limit number of threads to 1 (same as call on UI thread)
    private final int MAX_NUMBER_OF_PERMITS = 1;
    /**
     * One-permit semaphore. resumeGame, goToGamesList and endGameRound use tryAcquire, so an
     * overlapping second call returns at once instead of blocking.
     */
    private Semaphore mLock;
    /**
     * Created once in the constructor and passed to the ScrambleScene in onCreateScene, so scene
     * events reach this fragment through it.
     */
    private final ScrambleSceneListener mScrambleSceneListener;

    public GameFragment() {
        mLock = new Semaphore(MAX_NUMBER_OF_PERMITS);
        mScrambleSceneListener = new GameFragmentSceneListener(this);
    }

    /**
     * Narrows the base listener to ScrambleGameFragmentListener; a host listener of another type
     * would fail the cast.
     */
    @Override
    public ScrambleGameFragmentListener getFragmentListener() {
        return (ScrambleGameFragmentListener) super.getFragmentListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no current game manager the fragment asks its host to close and skips every other
        // setup step, so mPerformanceOptimizer and mW2EManager stay null.
        mGameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        if (mGameManager == null) {
            this.finishFragment();
        } else {
            // Registers this fragment so turn, timer and boost callbacks from the manager arrive
            // here.
            mGameManager.setGameManagerListener(this);
            Bundle args = getArguments();
            if (args != null) {
                // The tournament and fast-play flags are only worked out when arguments exist;
                // with null arguments both stay false.
                mIsTournamentGame = isTournamentGame(mGameManager);
                mIsFastPlayGame = isFastPlayTournamentGame(mGameManager);
                if (mIsTournamentGame) {
                    // Bundle.getLong gives 0 when "tournamentId" is absent.
                    mTournamentId = args.getLong("tournamentId");
                }
                // This check runs second, so for fast-play games the session id replaces any id
                // read above.
                if (mIsFastPlayGame) {
                	// Maintain a tournament Id for the purposes of setting up stopTimer.
                    mTournamentId = ManagerRegistry.getTournamentFastPlayManager().getFastPlaySessionId();
                }
            }
            // Set before the first onResume so that onResume shows the welcome popup instead of
            // starting play.
            if (this.isFTUEMode()) {
            	this.mIsFtueWelcomeDialogShowing = true;
            }
            mPerformanceOptimizer = new ScramblePerformanceOptimizer(this.getContext());
            
            // Bound to the hosting activity, with this fragment as its delegate for the
            // WatchToEarnDelegate callbacks implemented below.
            mW2EManager = new WatchToEarnManager(getActivity());
            mW2EManager.setDelegate(this);
        }
    }

    public int getRoundId() {
        // Tournaments always report round 0. Other games report the manager's current round, or -1
        // with no manager. Example: a regular game on round id 2 yields 2, and setupCurtainLayout
        // then asks for round background 3.
        return mIsTournamentGame ? 0 : mGameManager != null ? mGameManager.getCurrentRoundId() : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mGameView = (RelativeLayout) inflater.inflate(R.layout.scramble_game_view, container, false);
        // All five Vision labels get the same bundled typeface and start GONE; the three tip
        // labels also get their fixed texts here.
        this.mVisionResultText = (TextView) this.mGameView.findViewById(R.id.swf_vision_result_text);
        this.mVisionResultText.setTypeface(TypefaceLoader.loadTypeface(this.getContext(), "MuseoSansRounded-700.otf"));
        this.mVisionResultText.setVisibility(View.GONE);
        this.mVisionUnfoundText = (TextView) this.mGameView.findViewById(R.id.swf_vision_unfound_text);
        this.mVisionUnfoundText.setTypeface(TypefaceLoader.loadTypeface(this.getContext(), "MuseoSansRounded-700.otf"));
        this.mVisionUnfoundText.setVisibility(View.GONE);
        this.mVisionYouMissed = (TextView) this.mGameView.findViewById(R.id.swf_vision_you_missed);
        this.mVisionYouMissed.setTypeface(TypefaceLoader.loadTypeface(this.getContext(), "MuseoSansRounded-700.otf"));
        this.mVisionYouMissed.setText(this.getContext().getResources().getString(R.string.txt_vision_you_missed));
        this.mVisionYouMissed.setVisibility(View.GONE);
        this.mVisionHotTipTitle = (TextView) this.mGameView.findViewById(R.id.swf_vision_hot_tip_title);
        this.mVisionHotTipTitle.setTypeface(TypefaceLoader.loadTypeface(this.getContext(), "MuseoSansRounded-700.otf"));
        this.mVisionHotTipTitle.setText(this.getContext().getResources().getString(R.string.txt_vision_hot_tip_title));
        this.mVisionHotTipTitle.setVisibility(View.GONE);
        this.mVisionHotTipDescription = (TextView) this.mGameView.findViewById(R.id.swf_vision_hot_tip_description);
        this.mVisionHotTipDescription.setTypeface(TypefaceLoader.loadTypeface(this.getContext(), "MuseoSansRounded-700.otf"));
        this.mVisionHotTipDescription.setText(this.getContext().getResources().getString(R.string.txt_vision_hot_tip_description));
        this.mVisionHotTipDescription.setVisibility(View.GONE);
        mCurtainContainer = (ViewGroup) mGameView.findViewById(R.id.curtain_container);
        // registerEngine looks up the render surface inside mGameView, so it must follow the
        // inflate. It also creates the engine and starts its update thread.
        registerEngine();
        // mCurtainContainer must already be assigned, because setupCurtainLayout sets its
        // background.
        setupCurtainLayout(getRoundId());

        return mGameView;
    }

    /**
     * Synchronized on the fragment, the same monitor as the surface and game-creation callbacks,
     * so these do not interleave. Depending on state it shows the FTUE welcome, pauses an
     * in-progress turn with the menu, shows the boost chooser, or starts the turn with boosts from
     * the arguments.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();
        mIsFragmentPaused = false;
        Services.getAnalytics().logEvent(ScrambleAnalytics.ZtKingdom.GAMES_OPENED);
        // make sure assets are loaded 
        for (String key : mLoadedAssets) {
            if (!Services.getImageCache().existsInAssets(key)) {
               this.endGame();
               return;
            }
        }
        // Keeps the screen on during play; onPause releases a PowerManager lock if one was taken.
        acquireWakeLock();
        mRenderSurfaceView.onResume();
        // Restores the effects volume from the user's preference, undoing the mute that pause()
        // applies.
        adjustSoundVolume(false);
        // FTUE Logic
        if (isFTUEMode()) {
            // While the welcome is pending or no turn has begun, the board gets the argument
            // boosts and the welcome is shown. mStartTurnOnAnimationComplete is cleared so a ready
            // board does not resume the turn behind the dialog.
            if (mIsFtueWelcomeDialogShowing || mGameManager == null || !mGameManager.isTurnStarted()) {
                setSelectedBoostsFromArgs();
                this.mFtueBoostEnabled = false;
                this.showFTUEWelcomePopup();
                this.mStartTurnOnAnimationComplete = false;
            } else if (this.isFtuePausable()) {
                this.showPauseDialog();
            }
        } else {        
	        // A turn already running when the fragment resumes is paused. mAllowPause and
	        // mDoneBoostSelection are forced true because pause() refuses otherwise, and the menu
	        // is left out while an ad is showing. The whole branch is skipped while the
	        // watch-to-earn dialog is up.
	        if (mGameManager != null
	                && mGameManager.isTurnStarted()
                    && !mWatchToEarnDialogIsShowing) {
	            mAllowPause = true;
	            mStartTurnOnAnimationComplete = false;
	            mDoneBoostSelection = true;
	            this.pauseGame(true, true, !mIsWatchToEarnAdShowing);
	        } else if (!mDoneBoostSelection) {
	            // Tournaments never show the chooser: the pause timer is stopped and the
	            // preselected boosts from the arguments start the turn.
	            if (mIsTournamentGame) {
	                ManagerRegistry.getTournamentCenter().stopPauseTimer(mTournamentId, false);
	                setSelectedBoostsFromArgs();
	            }
	            else if (shouldShowBoostSelection() && this.getFragmentListener() != null) {
                    // The chooser is shown only when "showBoostSelection" is true (its default)
                    // and a host listener exists; otherwise the argument boosts are applied at
                    // once.
                    this.getFragmentListener().showChooseBoosts();
                } else {
                    setSelectedBoostsFromArgs();
                }
	        } 
        }
    }

     /**
      * Does nothing while a welcome dialog is already held, so repeated resumes do not stack
      * popups. Otherwise it starts SetGameboardWordsTask on a pooled executor with the current
      * manager and logs the splash view. It then shows a cancelable dialog whose "play" and
      * "login" actions go to FtueWelcomeDialogListener.
      */
     private void showFTUEWelcomePopup() {
         if (mFTUEDialog != null) {
             return;
         }
         FtueWelcomeDialogListener dialogListener = new FtueWelcomeDialogListener(this);
         new SetGameboardWordsTask(this).executePooled(new GameManager[]{mGameManager});
         Services.getAnalytics().logEvent(
                 ScrambleAnalytics.ZtCounter.FLOWS,
                 ScrambleAnalytics.ZtKingdom.INTERACTIVEFTUE,
                 ScrambleAnalytics.ZtPhylum.SPLASH,
                 ScrambleAnalytics.ZtClass.VIEW  );
         ManagerRegistry.getInstallTracker().trackFTUESplash2();
         WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(this.getContext(), 141);
         builder.setLayout(R.layout.alert_dialog_fragment_ftue);
         builder.setTitle(Html.fromHtml(this.getString(
                 R.string.game_list_item_welcome_title,
                 ScrambleApplication.getInstance().getApplicationName()
             )));
         builder.setShouldFormatTitle(false);
         builder.setMessage(Html.fromHtml(this.getString(R.string.ftue_msg_lets_start)));
         builder.setPositiveButton(R.string.learn_to_play);
         builder.setPositiveAction("play", false);
         builder.setNegativeButton(R.string.ftue_button_login);
         builder.setNegativeAction("login", false);
         builder.setCancelable(true, false);
         mFTUEDialog = builder.create();
         mFTUEDialog.setDialogListener(dialogListener);
         this.showDialog(mFTUEDialog);
       }

   /**
    * Leaves the FTUE for login. It logs the choice, closes the welcome dialog and detaches this
    * fragment from the game manager so no more turn callbacks arrive. It then asks the hosting
    * ScrambleGameActivity, to which the activity is cast, to show login.
    */
   final void skipFTUEandLogin() {
       Services.getAnalytics().logEvent(
               ScrambleAnalytics.ZtCounter.FLOWS,
               ScrambleAnalytics.ZtKingdom.INTERACTIVEFTUE,
               ScrambleAnalytics.ZtPhylum.SPLASH,
               ScrambleAnalytics.ZtClass.LOGIN  );

       ManagerRegistry.getInstallTracker().trackLoginClick();
       this.dismissFtueDialog();
       if (mGameManager != null) {
           mGameManager.setGameManagerListener(null);
       }
       ((ScrambleGameActivity) this.getActivity()).showLogin(true);
   }

   /**
    * Clearing the field lets showFTUEWelcomePopup build a new dialog later.
    * dismissAllowingStateLoss lets this run from onPause, after the instance state may already be
    * saved.
    */
   final void dismissFtueDialog() {
       if (this.mFTUEDialog != null) {
           this.mFTUEDialog.dismissAllowingStateLoss();
           this.mFTUEDialog = null;
       }
   }

   /**
    * The current board must be an FtueScrambleBoard or the cast fails. It gets the step words, a
    * listener tied to the game view, and FtueWordsTracedRunnable.
    */
   final void startFtue() {
       ScrambleFtueBoardListener ftueListener = new ScrambleFtueBoardListener(this, mGameView);
       FtueScrambleBoard ftueScrambleBoard = (FtueScrambleBoard) this.getCurrentScrambleBoard();
       ftueScrambleBoard.startFtue(this.getFtueBoardWords(), ftueListener, new FtueWordsTracedRunnable(this));
   }

   	/**
   	 * Collects the board words named by the three FTUE step arguments, in step order, always
   	 * looking them up in round 0. Returns null with no arguments or no manager. A step whose
   	 * lookup returns null is left out, so with step 2 not found the list is [step1, step3].
   	 */
   	private List<BoardWord> getFtueBoardWords() {
   		List<BoardWord> ret = null;
		if ((this.getArguments() != null) && (this.mGameManager != null)) {
			ret = new ArrayList<BoardWord>();
			BoardWord boardWord;
			int roundId = 0;
			String word1 = this.getArguments().getString("ftueModeStep1Word", null);
			boardWord = this.mGameManager.findBoardWord(roundId, word1);
			String word2 = this.getArguments().getString("ftueModeStep2Word", null);
			BoardWord boardWord2 = this.mGameManager.findBoardWord(roundId, word2);
			String word3 = this.getArguments().getString("ftueModeStep3Word", null);
			BoardWord boardWord3 = this.mGameManager.findBoardWord(roundId, word3);
			if (boardWord != null) {
				ret.add(boardWord);
			}
			if (boardWord2 != null) {
				ret.add(boardWord2);
			}
			if (boardWord3 != null) {
				ret.add(boardWord3);
			}
		}

        return ret;
    }

    protected RelativeLayout getGameView() {
        return mGameView;
    }

	/**
	 * Tournament boards always come from round 0, other games from getRoundId. Unlike getRoundId
	 * this dereferences mGameManager directly, so it needs a live manager.
	 */
	public GameBoard getGameBoard(){
        return mIsTournamentGame ? mGameManager.getGameBoard(0) : mGameManager.getGameBoard(getRoundId());
    }

    /**
     * Returns null with no manager. The Vision check is made before guessWord, so it reflects the
     * state before this chain is recorded. For a Vision word the outcome is flagged and that
     * slot's status is refreshed with animation.
     */
    final ScrambleGuessOutcome guessWord(List<Integer> chain) {
        ScrambleGuessOutcome guessOutcome = null;
        if (mGameManager != null) {
            boolean isVisionWord = mGameManager.isNewVisionWord(chain);
            guessOutcome = mGameManager.guessWord(chain);
            if (isVisionWord) {
                guessOutcome.mIsVisionWord = true;
                int boostIndex = mGameManager.getVisionCorrespondingIndex(chain);
                updateVisionStatus(boostIndex,
                        mGameManager.getVisionUnfoundWords(boostIndex).size(),
                        mGameManager.getVisionWordCount(boostIndex),
                        true);
                // When no unfound words remain in this Vision slot, a Vision timer bonus is queued
                // in the manager. Example: with 3 Vision words, finding the third leaves size 0
                // and queues it.
                if (mGameManager.getVisionUnfoundWords(boostIndex).size() < 1) {
                    mGameManager.queueTimerIncreaseAnimations(BoostType.Vision);
                }
            }
        }
        return guessOutcome;
    }

    /**
     * Called on the first draw of the scene. Before the turn starts it only plays a sound. For a
     * turn already running it restarts the scene round silently and re-applies active boosts. In
     * both cases it then marks the scene drawn and releases any deferred runnable.
     */
    final void onDrawScene() {
        if (this.mGameManager != null && this.mScrambleScene != null) {
            if (!mGameManager.isTurnStarted()) {
                Services.getSoundManager().playSound(1015);
            } else {    
                this.startTurn(false);
                this.applyBoostsOnPopulate();
            }
            
            // Synchronize this to make sure we can safely write to mSceneDrawn and read mOnSceneDrawnRunnable
            synchronized (this) {
                this.mSceneDrawn = true;
                if (this.mOnSceneDrawnRunnable != null) {
                    // The only setter of this runnable here is setSelectedBoosts; it is posted to
                    // the UI thread once, then dropped.
                    ThreadUtils.runOnUiThread(this.mOnSceneDrawnRunnable);
                    this.mOnSceneDrawnRunnable = null;
                }
            }
        }
    }

    // ===========================================================
    // LifeCycle
    // ===========================================================
    public EngineOptions onCreateEngineOptions() {
        // Non-fullscreen, fixed portrait, using the shared camera. SCREEN_ON makes acquireWakeLock
        // use the window keep-screen-on flag instead of a PowerManager lock, and engine debug
        // logging is silenced globally.
        final EngineOptions engineOptions = new EngineOptions(false, ScreenOrientation.PORTRAIT_FIXED, new ResolutionPolicy(), this.mCamera);
        engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
        Debug.setDebugLevel(Debug.DebugLevel.NONE);
        return engineOptions;
    }

    /**
     * Touch starts disabled. startTurn enables it and endTurn disables it again, so the board
     * ignores touches outside a turn.
     */
    public Engine onCreateEngine(final EngineOptions pEngineOptions) {
        mEngine = this.createEngine(pEngineOptions);
        mEngine.getTouchController().setEnabled(false);
        return mEngine;
    }

    /**
     * Builds the board's textures and fonts synchronously, then reports completion to the
     * listener. The background asset comes from the tournament center for tournaments and from the
     * game record otherwise. The daily-challenge theme is passed only when a challenge is found.
     * Needs a live mGameManager.
     */
    public void onCreateResources(OnCreateResourcesListener pOnCreateResourcesListener) throws TexturePackParseException {
        DailyChallenge dailyChallenge = ManagerRegistry.getDailyChallengeManager().getDailyChallenge(mGameManager);
        String bgAssetPath = mIsTournamentGame
                ? ManagerRegistry.getTournamentCenter().getCustomGameboardBackgroundPath(mTournamentId)
                : WFGame.parseCustomBgAssetPath(mGameManager.getGame());
        mScrambleSceneResources = new ScrambleSceneResources(this.getContext(),
                                                             mEngine.getTextureManager(),
                                                             mEngine.getFontManager(),
                                                             getRoundId(),
                                                             getGameBoard().mTiles,
                                                             mGameManager.isDailyChallenge() ,
                                                             (dailyChallenge != null) ? dailyChallenge.getTheme() : null,
                                                             bgAssetPath,
                                                             mGameManager.getGameLanguage(),
                                                             BoardType.getCurrentType(getContext()));
        pOnCreateResourcesListener.onCreateResourcesFinished();
    }

    /**
     * The aspect ratio divides the display width in pixels by the camera width in pixels. Example:
     * a 1080-pixel-wide display at density 3 gives 1080 / (320 × 3) = 1.125.
     */
    public void onCreateScene(final OnCreateSceneListener pOnCreateSceneListener) {
        WindowManager window = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        float aspectRatio = ((float) (window.getDefaultDisplay().getWidth())) / (CAMERA_WIDTH * this.getResources().getDisplayMetrics().density);
        // Registered with the engine and also handed to the scene, so both share the same update
        // handler.
        DetachPoolUpdateHandler updateHandler = new DetachPoolUpdateHandler();
        mEngine.registerUpdateHandler(updateHandler);
        // With no manager, the scene is built as a non-daily-challenge scene with goal 0.
        boolean isDCGame = mGameManager == null ? false : mGameManager.isDailyChallenge();
        int dailyChallengeGoal = mGameManager == null ? 0 : mGameManager.getDailyChallengeGoal();
        mScrambleScene = new ScrambleScene(this.getContext(), mCamera, this.getBoardSize(), aspectRatio, this.getBoostSlotCount(),
                this.isShowingRoundStartMessage(), mScrambleSceneResources, this.mScrambleSceneListener, updateHandler, mEngine, mEngine.getVertexBufferObjectManager(), this.isFTUEMode(), isDCGame, dailyChallengeGoal );
        // setBackground does nothing if the surface has no size yet; boosts applied before a
        // background exists wait in mOnBackgroundSetAction.
        setBackground();
        adjustSoundVolume(false);
        pOnCreateSceneListener.onCreateSceneFinished(mScrambleScene);
        if (mGameManager != null) {
            // The manager is told which board entity is live. If the turn had already started, the
            // boost slots are restored and the board is shown paused, without animation, until the
            // player resumes.
            mGameManager.onGameBoardReady(mScrambleScene.getCurrentScrambleBoard());
            if (mGameManager.isTurnStarted()) {
                setBoosts(getBoosts());
                pauseGameBoard(false);
            }
        }
    }
    

    /**
     * Muted means volume 0. Otherwise the stored effects volume is divided by 100, so a preference
     * of 75 becomes 0.75.
     */
    protected void adjustSoundVolume(boolean isMuted){
        if (isMuted){
            ScrambleUtilityCenter.setGameboardVolume(0);
        } else {
            ScrambleUtilityCenter.setGameboardVolume(
                    ManagerRegistry.getUserCenter().getUserPreferences().getSoundEffectsVolume()/((float)100) );
        }
    }

    /**
     * Rejects any scene that is not a ScrambleScene with IllegalArgumentException. It binds the
     * current board to the scene, reports completion, hints the garbage collector, and posts
     * SceneUpdateRunnable to the UI thread.
     */
    public void onPopulateScene(Scene pScene, OnPopulateSceneListener pOnPopulateSceneListener) {
        if (!(pScene instanceof ScrambleScene)) {
            throw new IllegalArgumentException("The Scene is an invalid type");
        }

        mGameBoard = getGameBoard();
        mScrambleScene.setGameBoard(mGameBoard);
        pOnPopulateSceneListener.onPopulateSceneFinished();
        System.gc();
        ThreadUtils.runOnUiThread(new SceneUpdateRunnable(this));
    }

    /**
     * Runs for each new GL surface. If the game exists, resources are reloaded into the new
     * surface and a stopped engine is restarted. If creation was started but has not finished, the
     * reload is left to onGameCreated. The very first call starts onCreateGame.
     */
    @Override
    public synchronized void onSurfaceCreated(GLCanvas pGLCanvas) {
        pGLCanvas.reset();
        
        if(mGameCreated) {
        	this.onReloadResources();
            if(mGamePaused && mGameCreated) {
                onResumeGame();
            }
        } else {
            if(mCreateGameCalled) {
            	// onCreateGame() may still be in progress; onGameCreated() reloads the resources once it finishes.
            	mOnReloadResourcesScheduled = true;
            } else {
            	mCreateGameCalled = true;
	            onCreateGame();
            }
        }
    }

    /**
     * Size changes need no handling here; setBackground reads the surface size itself when it
     * runs.
     */
    @Override
    public synchronized void onSurfaceChanged(GLCanvas pGLCanvas, int pWidth, int pHeight) {
        /* Nothing. */
    }

    /**
     * The listener chain is built back to front, each listener holding the next (resources → scene
     * → populate), and then resource creation starts. Any Throwable from it is caught and dropped.
     */
    protected synchronized void onCreateGame() {
        final PopulateSceneListener onPopulateSceneListener = new PopulateSceneListener(this);
        final CreateSceneListener onCreateSceneListener = new CreateSceneListener(this, onPopulateSceneListener);
        final CreateResourcesListener onCreateResourcesListener = new CreateResourcesListener(this, onCreateSceneListener);

        try {
            this.onCreateResources(onCreateResourcesListener);
        } catch (final Throwable t) {
        }
    }

    /**
     * Marks creation done. If a surface arrived while creation was running, it performs the reload
     * that onSurfaceCreated put off, discarding any error from it.
     */
    public synchronized void onGameCreated() {
        mGameCreated = true;
        if (mOnReloadResourcesScheduled) {
        	mOnReloadResourcesScheduled = false;
            try {
                onReloadResources();
            } catch (final Throwable t) {
            }
        }
    }

    /**
     * The engine must exist before its update thread starts and its options are applied to the
     * activity. The render surface can only be bound after both the engine and the inflated view
     * exist.
     */
    protected void registerEngine() {
        mEngine = this.onCreateEngine(this.onCreateEngineOptions());
        mEngine.startUpdateThread();
        applyEngineOptions();
        mRenderSurfaceView = (RenderSurfaceView) this.getGameView().findViewById(R.id.ScrambleGameView_renderSurfaceView);
        mRenderSurfaceView.setRenderer(mEngine, this);
    }

    public void onReloadResources() {
	    mEngine.onReloadResources();
    }

    /**
     * Pushes the engine options onto the activity: fullscreen flags when asked for, volume keys
     * tied to the music stream, and the requested orientation. Sensor orientations fall back to
     * fixed ones when DeviceFlags reports no sensor support; with the options from
     * onCreateEngineOptions, portrait is chosen.
     */
    private void applyEngineOptions() {
        final EngineOptions engineOptions = mEngine.getEngineOptions();
        if(engineOptions.isFullscreen()) {
            final Window window = this.getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        this.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        switch(engineOptions.getScreenOrientation()) {
            case LANDSCAPE_FIXED:
                this.getActivity().setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case LANDSCAPE_SENSOR:
                if(DeviceFlags.SENSOR_ORIENTATION_SUPPORTED) {
                    this.getActivity().setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    this.getActivity().setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case PORTRAIT_FIXED:
                this.getActivity().setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case PORTRAIT_SENSOR:
                if(DeviceFlags.SENSOR_ORIENTATION_SUPPORTED) {
                    this.getActivity().setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    this.getActivity().setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
        }
    }

    final void callGameResumedOnUIThread() {
        ThreadUtils.runOnUiThread(new ResumeGameRunnable(this));
    }

    /**
     * With SCREEN_ON only the window flag is added and mWakeLock stays null. Otherwise a
     * PowerManager lock is created. A SecurityException from acquire is ignored and leaves the
     * lock unheld, which onPause checks with isHeld.
     */
    private void acquireWakeLock() {
        final WakeLockOptions wakeLockOptions = mEngine.getEngineOptions().getWakeLockOptions();

        if(wakeLockOptions == WakeLockOptions.SCREEN_ON) {
            this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            final PowerManager pm = (PowerManager) this.getContext().getSystemService(Context.POWER_SERVICE);
            this.mWakeLock = pm.newWakeLock(wakeLockOptions.getFlag() | PowerManager.ON_AFTER_RELEASE, "AndEngine");
            try {
                this.mWakeLock.acquire();
            } catch (final SecurityException e) {
            }
        }
    }

    /**
     * Empty hook, called from onDestroy inside a catch-all.
     */
    public void onDestroyResources() {
        // n/a
    }

    /**
     * Clearing this stops onWindowFocusChanged from acting and makes onSurfaceCreated take the
     * not-created path.
     */
    public synchronized void onGameDestroyed() {
        mGameCreated = false;
    }

    /**
     * Tears down in order: engine, resource hook, then listener removal before the manager
     * reference is dropped, so no callbacks arrive afterwards. Then the creation flag, scene
     * cleanup, and every view reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEngine != null) {
            mEngine.onDestroy();
        }
        try {
            this.onDestroyResources();
        } catch (final Throwable t) {
        }
        // NULL these out for the GC
        mScrambleSceneResources = null;
        if (mGameManager != null) {
            mGameManager.removeGameManagerListener(this);
            mGameManager = null;
        }
        this.onGameDestroyed();
        mScrambleSceneResources = null;
        mEngine = null;
        if (mScrambleScene != null) {
            mScrambleScene.cleanUp();
            mScrambleScene = null;
        }
        mGameView = null;
        mRenderSurfaceView = null;
        mCurtainContainer = null;
        this.mVisionHotTipDescription = null;
        this.mVisionHotTipTitle = null;
        this.mVisionResultText = null;
        this.mVisionUnfoundText = null;
        this.mVisionYouMissed = null;
    }

    /**
     * Ignored until the game is created. Losing focus pauses with animation, no sound and the
     * pause menu; regaining it restarts the engine only if it was stopped.
     */
    public synchronized void onWindowFocusChanged(final boolean pHasWindowFocus) {
        if(mGameCreated) {
            if(pHasWindowFocus) {
                if(mGamePaused) {
                    this.onResumeGame();
                }
            } else {
                if(!mGamePaused) {
                    this.pauseGame(true, false, true);
                }
            }
        }
    }

    /**
     * Pauses rendering, releases a held wake lock, pauses boost music and drops the FTUE welcome.
     * The turn is paused silently and without the menu only when time remains and a turn exists;
     * onResume shows the menu later.
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsFragmentPaused = true;
        mRenderSurfaceView.onPause();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        pauseMusic();
        
        dismissFtueDialog();
        this.mPendingPauseDismissal = false;
        if (mGameManager != null
                && mGameManager.getTimeRemaining() > 0
                && mGameManager.hasCurrentTurn()) {
            this.pauseGame(false, false, false);
        }
    }

    /**
     * Stops engine updates and records it, so regained focus or a new surface restarts it through
     * onResumeGame.
     */
    public synchronized void onPauseGame() {
        mGamePaused = true;
        mEngine.stop();
    }

    public synchronized void onResumeGame(){
        mEngine.start();
        mGamePaused = false;
    }

    /**
     * Builds the layered background only when resources, scene and a measured surface all exist;
     * otherwise it returns without effect. Height keeps the surface's aspect ratio in camera
     * units: a 1080×1920 surface gives 320 × 1920 / 1080 ≈ 568.9.
     */
    final synchronized void setBackground() {
        if(mScrambleSceneResources != null
                && mScrambleScene != null
                && mRenderSurfaceView.getWidth() != 0
                && mRenderSurfaceView.getHeight() != 0) {
            float height = CAMERA_WIDTH * mRenderSurfaceView.getHeight() / mRenderSurfaceView.getWidth();            
            ParticleSprite background = 
            		new ParticleSprite(0, 0, CAMERA_WIDTH, height, mScrambleSceneResources.mBackgroundTextureRegion, mEngine.getVertexBufferObjectManager());
            ScissorSpriteMask freezeBackgroundMask = 
            		new ScissorSpriteMask(0, 0, mScrambleSceneResources.mFreezeBackgroundTextureRegion, 
                                  mRenderSurfaceView.getWidth(), mRenderSurfaceView.getHeight(), mEngine.getVertexBufferObjectManager());
            ScissorSpriteMask megaFreezeBackgroundMask = 
                    new ScissorSpriteMask(0, 0, mScrambleSceneResources.mMegaFreezeBackgroundTextureRegion, 
                                  mRenderSurfaceView.getWidth(), mRenderSurfaceView.getHeight(), mEngine.getVertexBufferObjectManager());
            ParticleSprite megaInspireBackground = 
                    new ParticleSprite(0, 0, CAMERA_WIDTH, height, mScrambleSceneResources.mMegaInspireBackgroundTextureRegion, mEngine.getVertexBufferObjectManager());
            ParticleSprite visionBackground =
                    new ParticleSprite(0, 0, CAMERA_WIDTH, height, mScrambleSceneResources.mVisionBackgroundTextureRegion, mEngine.getVertexBufferObjectManager()); 
            ScrambleBackground scrambleBackground = 
            		new ScrambleBackground(background, 
                        		   freezeBackgroundMask, 
                        		   megaInspireBackground,
                        		   megaFreezeBackgroundMask, 
                        		   visionBackground,
                        		   mRenderSurfaceView.getHeight());
            // Vision takes precedence: freeze, mega inspire and mega freeze visuals are applied
            // only while Vision is not active.
            if (mGameManager.isFreezeActive() && !mGameManager.isVisionActive()) {
                scrambleBackground.applyFreeze(false);
            }
            if (mGameManager.isShowingMegaHint() && !mGameManager.isVisionActive()) {
            	scrambleBackground.applyMegaInspire();
            }
            if (mGameManager.isMegaFreezeActive() && !mGameManager.isVisionActive()) {
                scrambleBackground.applyMegaFreeze(false);
            }
            if (mGameManager.isVisionActive()) {
                scrambleBackground.applyVision();
            }
            mScrambleScene.setBackground(scrambleBackground);
            
            // Immediately handle any additional callbacks
            if (mOnBackgroundSetAction != null) {
                mOnBackgroundSetAction.run();
            }
        }
    }

    /**
     * Null until onCreateScene has built the scene.
     */
    public ScrambleBoard getCurrentScrambleBoard() {
        return mScrambleScene == null ? null : mScrambleScene.getCurrentScrambleBoard();
    }

  /**
   * Daily challenges use the themed background, falling back to the board type's daily-challenge
   * background. Tournaments let the tournament center set a custom background on the container. If
   * neither worked, the round background for roundId + 1 is used, so round 0 maps to 1 and a
   * missing manager's -1 maps to 0.
   */
  @SuppressLint("NewApi")
  private void setupCurtainLayout(int roundId){
      Drawable background = null;
      boolean backgroundSet = false;
      BoardType boardType = BoardType.getCurrentType(getContext());
      if (mGameManager != null &&
              mGameManager.isDailyChallenge()) {
          DailyChallenge dailyChallenge = ManagerRegistry.getDailyChallengeManager().getDailyChallenge(mGameManager.getGame().getDailyChallengeId());
          background = ThemeManager.getThemedDailyChallengeBackground(dailyChallenge!=null?dailyChallenge.getTheme():null, "gameboard");
          if (background == null) {
              background = boardType.getDcBackground();
          }
      } else if (mIsTournamentGame) {
          backgroundSet = ManagerRegistry.getTournamentCenter().setCustomBackground(mTournamentId, mCurtainContainer, (byte) 3);
      }
      if (background == null && !backgroundSet) {
          background = boardType.getRoundBackground(roundId + 1);
      }
      if (background != null) {
          // View.setBackground exists only from API 16; older devices use setBackgroundDrawable.
          if (Build.VERSION.SDK_INT >= 16) {
              mCurtainContainer.setBackground(background);
          } else {
              mCurtainContainer.setBackgroundDrawable(background);
          }
      }
  }

    /**
     * If the scene's background is not yet a ScrambleBackground, the freeze waits in
     * mOnBackgroundSetAction for setBackground. That slot holds one action, so a second early
     * boost replaces the first. Mega freeze, mega inspire, Vision and watch-to-earn follow the
     * same pattern. The scene must already exist.
     */
    public void applyFreezeBoost(final int boostIndex, final int numberOfUses, final boolean isResume) {
        if (mScrambleScene.getBackground() instanceof ScrambleBackground) {
            mScrambleScene.applyFreezeBoost(boostIndex, numberOfUses, isResume);
        } else { // Delay application until background is set
            mOnBackgroundSetAction = new ApplyFreezeBoostRunnable(this, boostIndex, numberOfUses, isResume);
        }
    }

    public void applyMegaFreezeBoost(final int boostIndex, final int numberOfUses, final boolean isResume) {
        if (mScrambleScene.getBackground() instanceof ScrambleBackground) {
            mScrambleScene.applyMegaFreezeBoost(boostIndex, numberOfUses, isResume);
        } else {
            mOnBackgroundSetAction = new ApplyMegaFreezeBoostRunnable(this, boostIndex, numberOfUses, isResume);
        }
    }
    
    /**
     * In FTUE mode the mega inspire use is also logged as an interactive-FTUE event. The scene
     * call passes true to mark the hint as mega.
     */
    public void applyMegaHintBoost(final List<Integer> hintWord, final int boostIndex, final int numberOfUses, final boolean isResume) {
        if (this.isFTUEMode()) {
            Services.getAnalytics().logEvent(
                       ScrambleAnalytics.ZtCounter.FLOWS,
                       ScrambleAnalytics.ZtKingdom.INTERACTIVEFTUE, 
                       ScrambleAnalytics.ZtPhylum.GAME_START, 
                       ScrambleAnalytics.ZtClass.INSPIRE  );
          }
        if (mScrambleScene.getBackground() instanceof ScrambleBackground) {
            mScrambleScene.applyHintBoost(hintWord, boostIndex, numberOfUses, isResume, true);
        } else {
            mOnBackgroundSetAction = new ApplyMegaHintBoostRunnable(this, hintWord, boostIndex, numberOfUses, isResume);
        }
    }

    /**
     * Vision needs the fonts in mScrambleSceneResources. visionFrozenAtTime is passed through
     * unchanged; applyBoostsOnPopulate uses 0 when resuming.
     */
    public void applyVisionBoost(final int boostIndex,
                                 final int numberOfUses,
                                 final List<String> unfoundWords,
                                 final int wordCount,
                                 final boolean isResume,
                                 final boolean isNew,
                                 final float visionFrozenAtTime) {
        if (mScrambleScene.getBackground() instanceof ScrambleBackground) {
            mScrambleScene.applyVisionBoost(boostIndex,
            								numberOfUses,
            								unfoundWords,
            								wordCount,
            								mScrambleSceneResources.mVisionFont,
            								mScrambleSceneResources.mVisionNumberFont, 
            								isResume,
            								isNew,
            								visionFrozenAtTime );
        } else {
            this.mOnBackgroundSetAction = new ApplyVisionBoostRunnable(this,
                                                              boostIndex,
                                                              numberOfUses,
                                                              unfoundWords,
                                                              wordCount,
                                                              isResume,
                                                              isNew,
                                                              visionFrozenAtTime);
        }
    }

    public void applyWatchToEarnBoost(final int boostIndex, final int numberOfUses, final boolean isResume) {
        if (mScrambleScene.getBackground() instanceof ScrambleBackground) {
            mScrambleScene.applyWatchToEarnBoost(boostIndex, numberOfUses, isResume);
        } else {
            mOnBackgroundSetAction = new ApplyWatchToEarnBoostRunnable(this, boostIndex, numberOfUses, isResume);
        }
    }

    /**
     * Unlike the mega variant, this is not deferred until a background exists, and it passes false
     * for the mega flag.
     */
    public void applyHintBoost(final List<Integer> hintWord, final int boostIndex, final int numberOfUses, final boolean isResume) {
		mScrambleScene.applyHintBoost(hintWord, boostIndex, numberOfUses, isResume, false);
    }

    /**
     * Used when restoring Vision slots in applyBoostsOnPopulate; guessWord uses updateVisionStatus
     * below, which also takes an animation flag.
     */
    public void applyVisionStatus(final int boostIndex, final int correctWords, final int totalWords) {
        mScrambleScene.applyVisionStatus( boostIndex,
                                          correctWords,
                                          totalWords);
    }
    
    public void updateVisionStatus(final int boostIndex, final int correctWords, final int totalWords, final boolean showAnimation) {
    	mScrambleScene.updateVisionStatus(boostIndex, correctWords, totalWords, showAnimation);
    }

    /**
     * Pauses the freeze, mega freeze and Vision tracks; it does nothing before the scene exists.
     * resumeMusic mirrors it.
     */
    public void pauseMusic() {
        if (this.mScrambleScene != null) {
            this.mScrambleScene.pauseFreezeMusic();
            this.mScrambleScene.pauseMegaFreezeMusic();
            this.mScrambleScene.pauseVisionMusic();
        }
    }
    
    public void resumeMusic() {
        if (this.mScrambleScene != null) {
            this.mScrambleScene.resumeFreezeMusic();
            this.mScrambleScene.resumeMegaFreezeMusic();
            this.mScrambleScene.resumeVisionMusic();
        }
    }

    /**
     * completeAction is handed to the scene with the rotation and flips; presentBoost passes
     * EndScrambleRunnable.
     */
    public void applyScrambleBoost(final float boostRotation,
                                   final boolean isHorizontalFlip,
                                   final boolean isVerticalFlip,
                                   final int boostIndex,
                                   final int numberOfUses,
                                   final Runnable completeAction) {
        mScrambleScene.applyScrambleBoost( boostRotation,
                                           isHorizontalFlip,
                                           isVerticalFlip,
                                           boostIndex,
                                           numberOfUses,
                                           completeAction);
    }

    /**
     * Used for Vision and watch-to-earn bonuses, with true as the first argument. The animation
     * starts at the camera's right edge, x = 320, and gets the current time remaining, or 0 with
     * no manager.
     */
    public void applyVisionTimerIncrease(int time, Runnable onComplete) {
        if (this.mScrambleScene != null) {
        	float mCameraEdgeX = CAMERA_WIDTH;
            mScrambleScene.animateTimerIncrease(true, mCameraEdgeX, time, this.mGameManager != null ? this.mGameManager.getTimeRemaining() : 0, onComplete);
            
            this.mScrambleScene.isWordInProgress();
        }
        
    }
    /**
     * Spin bonus variant: the same animation with false as the first argument.
     */
    public void applyScrambleTimerIncrease(int time, Runnable onComplete) {
        if (this.mScrambleScene != null) {
        	float mCameraEdgeX = CAMERA_WIDTH;
            mScrambleScene.animateTimerIncrease(false, mCameraEdgeX, time, this.mGameManager != null ? this.mGameManager.getTimeRemaining() : 0, onComplete);
        }
    }

    public void unpauseGameBoard(final boolean animated) {
        if (mScrambleScene != null) {
            mScrambleScene.unpauseGameBoard(animated);
        }
    }

    public void pauseGameBoard(final boolean animated) {
        if (mScrambleScene != null) {
            mScrambleScene.pauseGameBoard(animated);
        }
    }
    
    /**
     * False while no scene exists; otherwise the board's own pause state.
     */
    final boolean isPaused() {
        return mScrambleScene != null ? mScrambleScene.isGameBoardPaused() : false;
    }
    
    public boolean isSceneResumed() {
        return mSceneResumed;
    }

    public void setBoosts(List<Boost> boosts) {
        mScrambleScene.setBoosts(boosts);
    }
    
    public void setScore(int startScore, int endScore) {
        mScrambleScene.setScore(startScore, endScore);
    }

    /**
     * Begins the scene round before enabling touch, so no input reaches the board before the round
     * is set up.
     */
    private void startTurn(boolean playSound) {
        mScrambleScene.beginRound(playSound);
        mEngine.getTouchController().setEnabled(true);
    }
    
    /**
     * Ends an active hint first, passing true for wordWasFound, then ends the round using the
     * camera height.
     */
    private void endSceneTurn(boolean playSound) {
    	boolean isHintActive = this.mGameManager.isShowingHint();
    	if (isHintActive) {
    		this.mScrambleScene.endHintBoost(true);
    	}
    	float height = mCamera.getHeight();
        mScrambleScene.endRound(height, playSound);
    }

    private void endGame() {
        this.finishFragment();
    }

    /**
     * Records that the board is ready. Only while the fragment is resumed: in FTUE mode with the
     * welcome gone it starts the FTUE on the UI thread; otherwise it resumes the turn if
     * mStartTurnOnAnimationComplete allows. When not resumed, only the flag is set and resumeTurn
     * reads it later.
     */
    public void onGameBoardReadyToStartTurn() {
        mGameBoardIsReady = true;
        if (GameFragment.this.isResumed()) {
            if (GameFragment.this.isFTUEMode() && !mIsFtueWelcomeDialogShowing) {
                ThreadUtils.runOnUiThread(new StartFtueRunnable(this));
            } else if (mStartTurnOnAnimationComplete) {
                GameFragment.this.resumeTurn(false);
            }
        }
    }
    
    /**
     * Restores active boost effects after the scene is rebuilt mid-turn. For each active effect it
     * finds the first slot of the matching type and re-applies it with isResume true; if no slot
     * matches, the manager ends that effect. Example: freeze active with boosts [Vision, Freeze]
     * gives applyFreezeBoost(1, ...). Mega inspire wins over plain inspire because the hint checks
     * are an if/else-if.
     */
    private void applyBoostsOnPopulate() {
        // apply existing boosts
        boolean didResponseReturn = false;
        
        if (mGameManager.isFreezeActive()) {
            List<Boost> boosts = getBoosts();
            int size = boosts == null ? 0 : boosts.size();
            for (int i = 0; i < size; i++) {
                Boost boost = boosts.get(i);
                if (boost.mBoostType == BoostType.Freeze) {
                    didResponseReturn = true;
                    applyFreezeBoost(i, boost.getRemainingUses(), true);
                    break;
                }
            }
            if (!didResponseReturn) {
                mGameManager.endFreezeOnUIThread();
            }
        }
        if (mGameManager.isMegaFreezeActive()) {
            didResponseReturn = false;
            List<Boost> boosts = getBoosts();
            int size = boosts == null ? 0 : boosts.size();
            for (int i = 0; i < size; i++) {
                Boost boost = boosts.get(i);
                if (boost.mBoostType == BoostType.MegaFreeze) {
                    didResponseReturn = true;
                    applyMegaFreezeBoost(i, boost.getRemainingUses(), true);
                    break;
                }
            }
            if (!didResponseReturn) {
                mGameManager.endMegaFreezeOnUIThread();
            }
        }
        
        if (mGameManager.isShowingMegaHint()) {
            didResponseReturn = false;
            List<Boost> boosts = getBoosts();
            int size = boosts == null ? 0 : boosts.size();
            for (int i = 0; i < size; i++) {
                Boost boost = boosts.get(i);
                if (boost.mBoostType == BoostType.MegaInspire) {
                    didResponseReturn = true;
                    applyMegaHintBoost(
                            mGameManager.getLastHint(),
                            i, boost.getRemainingUses(), true);
                    break;
                }
            }
            if (!didResponseReturn) {
                mGameManager.endHint(false);
            }
        } else if ( mGameManager.isShowingHint()) {
            didResponseReturn = false;
            List<Boost> boosts = getBoosts();
            int size = boosts == null ? 0 : boosts.size();
            for (int i = 0; i < size; i++) {
                Boost boost = boosts.get(i);
                if (boost.mBoostType == BoostType.Inspiration) {
                    didResponseReturn = true;
                    applyHintBoost(
                            mGameManager.getLastHint(),
                            i, boost.getRemainingUses(), true);
                    break;
                }
            }
            if (!didResponseReturn) {
                mGameManager.endHint(false);
            }
        }

        // Vision state is restored only if some Vision word is still unfound. The last-used slot
        // is resumed when Vision is active, or else shown as status; every other Vision slot with
        // unfound words also gets its status.
        if (mGameManager.getAllVisionUnfoundWords().size() > 0) {
            List<Boost> boosts = getBoosts();
            if ( boosts != null ) {
                int visionLastUsedIndex = mGameManager.getVisionLastUsedIndex() ;
        
                // Last Vision Boost - resume Vision if active, otherwise render Vision Status if words were found earlier
                Boost boost = boosts.get(visionLastUsedIndex);
                List<String> unfoundWords = mGameManager.getVisionUnfoundWords(visionLastUsedIndex);
                if (mGameManager.isVisionActive()) {
                    applyVisionBoost(
                            visionLastUsedIndex, boost.getRemainingUses(),
                            unfoundWords,
                            mGameManager.getVisionWordCount(visionLastUsedIndex),
                            true, false,
                            0.0f);
                } else if (unfoundWords.size() > 0) {
                    applyVisionStatus(
                            visionLastUsedIndex, unfoundWords.size(),
                            mGameManager.getVisionWordCount(visionLastUsedIndex));
                }
                
                // All Other Instances of Vision Boosts - render Vision Status if words were found earlier
                int size = boosts.size();
                for (int i = 0; i < size; i++) {
                    Boost tempBoost = boosts.get(i);
                    int tempUnfoundWordCount = mGameManager.getVisionUnfoundWords(i).size();
                    if ((tempBoost.mBoostType == BoostType.Vision) && (i != visionLastUsedIndex) && (tempUnfoundWordCount > 0)) {
                        applyVisionStatus(
                                i, tempUnfoundWordCount,
                                mGameManager.getVisionWordCount(i));
                    }
                }
            }
        }

        // Apply Scramble
        mScrambleScene.resumeScrambleBoost(mGameManager.getCurrentBoardRotation().getNormalizedRotation(),
                                           mGameManager.getCurrentBoardFlip().mIsHorizontalFlip,
                                           mGameManager.getCurrentBoardFlip().mIsVerticalFlip);

        // The board's rotation and flip were just re-applied. If the feature is switched off, the
        // watch-to-earn slot is disabled as well.
        if (!WatchToEarnManager.isEnabled()) {
        	this.disableWatchToEarnBoost();
        }

    }

    /**
     * Acts only while the fragment is resumed. With shouldDismissPauseDialog, an unpause is queued
     * under the mGameView lock if the scene has not resumed yet. If the board is ready, a paused
     * board is unpaused with animation, or else the manager's turn resumes directly; pausing is
     * allowed again and music restarts. Sound and FPS logging resume either way.
     */
    public void resumeTurn(boolean shouldDismissPauseDialog) {
        if (this.isResumed()) {
            if (shouldDismissPauseDialog) {
                mPendingPauseDismissal = true;
                synchronized (mGameView) {
                    if (!this.isSceneResumed()) {
                        mUnpauseRunnable = new UnpauseGameBoardRunnable(this);
                    }
                }
            }
            mStartTurnOnAnimationComplete = true;
            if (mGameBoardIsReady) {
                if (this.isPaused()) {
                    this.unpauseGameBoard(true);
                } else if (mGameManager != null) {
                    mGameManager.resumeTurn();
                }
                mAllowPause = true;
                resumeMusic();
            }
            
            adjustSoundVolume(false);
            
            mPerformanceOptimizer.resumeFPSLogging();
        }
    }

    /**
     * After this, pause() no longer pauses the manager's turn. The round details are posted to the
     * UI thread with a delay of 623.
     */
    public void onGameBoardFinishedEndingAnimation() {
        mGameBoardFinished = true;
        if (mGameManager != null) {
            ThreadUtils.runOnUiThreadDelayed(new ShowRoundDetailsRunnable(this), 623L);
        }
    }

    /**
     * Shown only while the fragment is live and its activity exists and is not finishing.
     */
    final void showPauseDialog() {
        if (this.isFragmentLive() && 
            this.getActivity() != null &&
         !this.getActivity().isFinishing()) {
            showDialog(createPauseDialog(), false);
        }
    }
    
    /**
     * Uses the registry's current manager. Regular games get resume, main menu and end round, with
     * the regular tag that makes onNegativeButtonClicked ask for confirmation. Tournament and
     * fast-play games get a time message, the tournament builder and the tournament tag, which
     * ends the round at once. Daily challenges show their description.
     */
    private WFNewAlertDialogFragment createPauseDialog() {
        GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(this.getContext(), 152);
        int neutralButtonTextResId = R.string.btn_mainmenu;

        String dialogAction = "DIALOG_ID_PAUSEMENU_ENDROUND_REGULAR";

        // Modify Pause dialog for Tournaments
        if (gameManager != null
                && (gameManager.isTournamentGame() || gameManager.isFastPlayTournamentGame())) {
            neutralButtonTextResId = Integer.MIN_VALUE;
            dialogAction = "DIALOG_ID_PAUSEMENU_ENDROUND_TOURNAMENT";
            builder.setMessage(R.string.tournament_pause_time);
            builder = (new ScrambleTournamentDialogFragment.ScrambleTournamentDialogBuilder(builder, this.getContext(), 152)).setTournamentId(mTournamentId);
        } else if (gameManager != null && gameManager.isDailyChallenge()) {
        	CharSequence description  = gameManager.getDailyChallengeDescription(this.getContext(), false);
        	builder.setMessage(description);
        }
        builder.setTitle(GameFragment.this.getSafeString(R.string.pause_menu_title));
        builder.setIsHighlightBig(true);
        builder.setPositiveButton(GameFragment.this.getSafeString(R.string.btn_resume));
        builder.setNeutralButton(neutralButtonTextResId);
        builder.setNegativeButton(R.string.btn_endround);
        builder.setNegativeAction(dialogAction, false);
        
        return builder.create();
    }

    /**
     * Forces the pause gates open, then pauses without the pause menu. It shows a non-cancelable
     * bonus-time offer handled by WatchToEarnDialogListener, marks the offer as seen, and disables
     * the watch-to-earn slot.
     */
    final void showWatchToEarnDialog() {
        if (this.isFragmentLive() && this.getActivity() != null && !this.getActivity().isFinishing()) {
        	mAllowPause = true;
        	mStartTurnOnAnimationComplete = false;
        	mDoneBoostSelection = true;
        	mWatchToEarnDialogIsShowing = true;
        	this.pauseGame(true, true, false);
    	
            WatchToEarnDialogListener listener = new WatchToEarnDialogListener(this);
            WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(this.getContext(), 164);
            builder.setLayout(R.layout.watch_to_earn_ftue_dialog);
            builder.setTitle(this.getSafeString(R.string.w2e_paid_ftue_get_bonus_time));
            builder.setMessage(this.getSafeString(R.string.w2e_paid_ftue_description));
            builder.setPositiveButton(this.getSafeString(R.string.w2e_paid_ftue_turn_on_bonus_time));
            builder.setNegativeButton(this.getSafeString(R.string.w2e_paid_ftue_no_thanks));
            builder.setCancelable(false);
            WFNewAlertDialogFragment dialog = builder.create();
            dialog.setDialogListener(listener);
            showDialog(dialog);
            ManagerRegistry.getNotificationManager().getUserPreferences().setWatchToEarnFTUEDialogSeen(true);
            
        	this.disableWatchToEarnBoost();
        }
    }
    
    /**
     * The showing flag is set first so onResume does not pause again. The game is paused only if
     * the board is not already paused, and the menu variant depends on free.
     */
    final void showWatchToEarnPauseDialog(final boolean free) {
    	if (this.isFragmentLive() && this.getActivity() != null && !this.getActivity().isFinishing()) {
        	mWatchToEarnDialogIsShowing = true;
        	if (!this.isPaused()) {
	        	mAllowPause = true;
	        	mStartTurnOnAnimationComplete = false;
	        	mDoneBoostSelection = true;
	        	mWatchToEarnDialogIsShowing = true;
	        	this.pauseGame(true, true, false);
        	}
        	showDialog(createWatchToEarnPauseDialog(free), false);
            ManagerRegistry.getNotificationManager().getUserPreferences().setWatchToEarnFTUEDialogSeen(true);
    	}
    }
    
    /**
     * Free (dialog 165): positive gets bonus time, neutral goes to the main menu, negative
     * resumes. Paid (dialog 163): positive resumes, neutral opens settings, negative ends the
     * round with the regular tag, so it shares the regular pause menu's confirm-first end-round
     * path.
     */
    private WFNewAlertDialogFragment createWatchToEarnPauseDialog(final boolean free) {
    	WFNewAlertDialogFragment.Builder builder;
    	int pausemenuMood   = 0;
    	int dialogTitleRes  = 0;
    	int neutralButtonTextResId   = R.string.btn_settings;
    	int positiveButtonTextResId  = R.string.btn_resume;
    	int negativeButtonTextResId  = R.string.btn_endround;
    	
    	if (free) {
            positiveButtonTextResId  = R.string.w2e_free_ftue_get_bonus_time;
    		neutralButtonTextResId   = R.string.btn_mainmenu;
    		negativeButtonTextResId  = R.string.btn_resume;
    		pausemenuMood =  165;
    		dialogTitleRes        = R.string.w2e_free_ftue_title;
    	} else {
    		pausemenuMood =  163;
    		dialogTitleRes        = R.string.w2e_paid_ftue_dialog_title;
    	}
    	
    	builder   = new WFNewAlertDialogFragment.Builder(this.getContext(), pausemenuMood);
    	if (!free) {
            builder.setNegativeAction("DIALOG_ID_PAUSEMENU_ENDROUND_REGULAR", false);
    	}
        
        builder.setTitle(this.getSafeString(dialogTitleRes));
        builder.setIsHighlightBig(false);
        builder.setPositiveButton(this.getSafeString(positiveButtonTextResId));
        builder.setNeutralButton(this.getSafeString(neutralButtonTextResId));
        builder.setNegativeButton(this.getSafeString(negativeButtonTextResId));
        
        return builder.create();
    }

    /**
     * Reuses the pause-menu id 152, so resume runs resumeGame. The FTUE tag on the negative button
     * makes onNegativeButtonClicked call skipFTUEandLogin and end the round without confirmation.
     */
    final WFNewAlertDialogFragment createSkipFtueDialog() {
        WFNewAlertDialogFragment.Builder builder;
        int dialogType = 152;

        builder = new WFNewAlertDialogFragment.Builder(this.getContext(), dialogType);
        builder.setTitle(this.getSafeString(R.string.skip_dialog_title));
        builder.setPositiveButton(R.string.skip_dialog_resume);
        builder.setNegativeButton(R.string.skip_dialog_skip);
        builder.setNegativeAction("DIALOG_ID_PAUSEMENU_ENDROUND_FTUE", false);
        builder.setCancelable(true, false);

        return builder.create();
    }

    
    // BOOSTS
    public void wordEntryComplete(List<Integer> chain, WordState wordState) {
        // A null chain is reported as an unsuccessful entry. If shouldDelayEndTurn postponed the
        // round's end, the turn ends now that the word is complete.
        mGameManager.onWordComplete(chain != null, wordState);
        if (mPendingEndRound && this.mGameManager != null) {
            this.mGameManager.endCurrentTurn(true, true);
        }
    }

    /**
     * Null with no manager; callers treat null as zero slots.
     */
    private List<Boost> getBoosts() {
        return mGameManager != null ? mGameManager.getBoosts() : null;
    }

    /**
     * Normal plus mega slots, e.g. 3 + 1 = 4; -1 with no manager.
     */
    public int getBoostSlotCount() {
        return this.mGameManager != null ? this.mGameManager.getNormalBoostSlotCount() + this.mGameManager.getMegaBoostSlotCount() : -1;
    }

    /**
     * Uses the manager's current round id, not the tournament round 0 that getRoundId picks; -1
     * with no manager.
     */
    public int getBoardSize() {
        return this.mGameManager != null ? this.mGameManager.getGameBoard( this.mGameManager.getCurrentRoundId() ).mSize : -1;
    }

  /**
   * Runs the slot tap on the UI thread through BoostClickRunnable.
   */
  public void useBoostOnUIThread(final int index) {
      ThreadUtils.runOnUiThread(new BoostClickRunnable(this, index));
  }
  
  /**
   * Applies the boost's effect and logs its use. Returns false with no manager, or when
   * watch-to-earn cannot run because there is no network or the ad has expired. Otherwise it
   * returns true for any type other than None, including types the switch does not handle.
   */
  @Override
  public boolean presentBoost(final int index, Boost boost) {
      boolean boostUsed = false;
      if (mGameManager == null) {
          return false;
      } else {
          ScrambleAnalytics.ZtFamily family = null;
          switch(boost.mBoostType) {
              case Freeze:
                 applyFreezeBoost(index, boost.getRemainingUses(), false);
                 family = ScrambleAnalytics.ZtFamily.FREEZE;
                 break;
              case MegaFreeze:
                  applyMegaFreezeBoost(index, boost.getRemainingUses(), false);
                  family = ScrambleAnalytics.ZtFamily.MEGA_FREEZE;
                  break;
              case Inspiration:
                  applyHintBoost(mGameManager.getLastHint(),
            		  		     index, 
                                 boost.getRemainingUses(),
                                 false);
                  family = ScrambleAnalytics.ZtFamily.INSPIRATION;
                  break;
              case MegaInspire:
                  applyMegaHintBoost(mGameManager.getLastHint(),
                          index,
                          boost.getRemainingUses(),
                          false);
                  family = ScrambleAnalytics.ZtFamily.MEGA_INSPIRE;
                  break;
              case Spin: {
                  applyScrambleBoost(mGameManager.getCurrentBoardRotation().getNormalizedRotation(),
                                     mGameManager.getCurrentBoardFlip().mIsHorizontalFlip,
                                     mGameManager.getCurrentBoardFlip().mIsVerticalFlip,
                                     index, 
                                     boost.getRemainingUses(),
                                     new EndScrambleRunnable(this));
                  // Spin also earns a timer bonus, queued in the manager.
                  mGameManager.queueTimerIncreaseAnimations(BoostType.Spin);
                  family = ScrambleAnalytics.ZtFamily.SCRAMBLE;
                  break;
              }
              case Vision: {
            	  applyVisionBoost(index, 
            			  			boost.getRemainingUses(), 
                  					this.mGameManager.getVisionUnfoundWords(index),
                  					this.mGameManager.getVisionWordCount(index),
                  					false,
                  					true,
                  					this.mGameManager.getVisionFrozenAfterTime());
                  family = ScrambleAnalytics.ZtFamily.VISION;
                  break;
              }
              case WatchToEarn: {
            	  ScrambleAnalytics.ZtGenus tzgenus = mGameManager.isDailyChallenge() ? ScrambleAnalytics.ZtGenus.DC :
                                                                                        ScrambleAnalytics.ZtGenus.PVP ;
            	  // With no network, the failure is logged, a toast is shown, the watch-to-earn
            	  // slot is disabled and the boost counts as unused.
            	  if (!AndroidUtils.isNetworkAvailable(this.getContext()) ) {
            		  // Report Analytics
            		  Services.getAnalytics().logEvent(ScrambleAnalytics.ZtKingdom.W2E_BONUS_TIME,
            				                    String.valueOf(ScrambleAnalytics.ZtPhylum.NO_CONNECTION),
            				                    String.valueOf(ScrambleAnalytics.ZtClass.VIEW),
            				                    null,
            				                    String.valueOf(tzgenus),
            				                    0L,
            				                    String.valueOf(mGameManager.getGameId()) );

            		  String textStr = getResources().getString(R.string.w2e_error_no_internet_connection);
            		  Toast.makeText(ScrambleApplication.getInstance(), textStr, Toast.LENGTH_LONG).show();
            		  disableWatchToEarnBoost();
            		  return false;
            	  }
            	  // An expired ad still grants the bonus: passing false skips the manager's check,
            	  // so the timer increase is queued before the slot is disabled.
            	  if (this.mW2EManager.isAdExpired()) {
            		  // Report Analytics
            		  Services.getAnalytics().logEvent(ScrambleAnalytics.ZtKingdom.W2E_BONUS_TIME,
            				                    String.valueOf(ScrambleAnalytics.ZtPhylum.NO_AD),
            				                    null,
            				                    ScrambleAnalytics.ZtFamily.AD_EXPIRY,
            				                    String.valueOf(tzgenus),
            				                    0L,
            				                    String.valueOf(mGameManager.getGameId()) );
            		  String textStr = getResources().getString(R.string.w2e_error_no_ad_available);
            		  Toast.makeText(ScrambleApplication.getInstance(), textStr, Toast.LENGTH_SHORT).show();
            		  this.grantWatchToEarnRewardWithVerification(false);
            		  disableWatchToEarnBoost();
            		  return false;
            	  }
            	  // The turn is paused here. onShowStarted then pauses the board, and the reward
            	  // arrives through grantReward or onShowFailed.
            	  applyWatchToEarnBoost(index, boost.getRemainingUses(), false);
                  mGameManager.pauseTurn();
            	  family = ScrambleAnalytics.ZtFamily.WATCH_TO_EARN;
                  break;
              	}
              default:
                  break;
          }
          // Report Analytics
          if (boost.mBoostType != BoostType.None) {
              // Tag is NEW_DC for daily challenges, LIGHTNING_ROUND for fast play, or else round_N
              // with N = round id + 1 (id 0 gives round_1). The logged count is remaining uses
              // plus one.
              String eventTag = null;
              if ( this.mGameManager.isDailyChallenge() ) {
                  eventTag = ScrambleAnalytics.ZtClass.NEW_DC.toString();
              } else if ( this.mGameManager.isFastPlayTournamentGame()) {
                  eventTag = ScrambleAnalytics.ZtClass.LIGHTNING_ROUND.toString();
              } else {
                  eventTag = "round_" + String.valueOf(this.mGameManager.getCurrentRoundId() + 1);
              }

              Services.getAnalytics().logEvent( 
                      ScrambleAnalytics.ZtCounter.GAME_ACTIONS,
                      ScrambleAnalytics.ZtKingdom.BOOST,
                      ScrambleAnalytics.ZtPhylum.USED,
                      eventTag,
                      family,
                      null,
                      boost.getRemainingUses() + 1,
                      String.valueOf( ManagerRegistry.getGameCenter().getCurrentGameId() ) );
          }
          boostUsed = boost.mBoostType != BoostType.None;
      }
    return boostUsed;
  }
    
    // ScrambleGameListener
    @Override
    public void endFreeze() {
        mScrambleScene.endFreezeBoost();
    }

    @Override
    public void endMegaFreeze() {
        mScrambleScene.endMegaFreezeBoost();
    }

    @Override
	public void endHint(boolean wordWasFound) {
		mScrambleScene.endHintBoost(wordWasFound);
	}

    /**
     * Shows the FTUE boost help at most once, in FTUE mode, when no word is being traced and
     * either the time since the last word equals 4 or 44 or less remains. Example: remaining 50
     * with 4 since the last word shows it; remaining 50 with 5 does not.
     */
    @Override
	public void checkAndDoFTUEThings(long timeSinceLastWord, long timeRemaining) {
        if (!this.mDidShowFtueBoostDialog
                && !this.mScrambleScene.isWordInProgress()
                && (timeSinceLastWord == 4 || timeRemaining <= 44)
                && this.isFTUEMode()) {
        	this.mDidShowFtueBoostDialog = true;
            this.showFtueBoostHelp(0);
        }
	}

    /**
     * Walks slots from last to first and animates each that has uses left; a null list gives size
     * 0 and no iterations. For slots with [2, 0, 1] uses, slots 2 and 0 animate, in that order.
     */
    @Override
    public void animateUnusedBoosts(final List<Boost> boosts) {
        int boostIndex = boosts == null ? 0 : boosts.size();
        for (int i = boostIndex - 1; i >= 0; i--) {
            Boost boost = boosts.get(i);
            int remainingUses = boost.getRemainingUses();
            if (remainingUses <= 0) {
                continue;
            } else {
                mScrambleScene.animateBoost(i);
            }
        }
    }
    
    /**
     * Setting mIsPausedForBoostHelp makes isFtuePausable false, so pause() refuses while the help
     * is up. The turn is paused, the slot animated, a hand pointer shown, and
     * ResumeFtueBoostRunnable given to the FTUE dialog.
     */
    private void showFtueBoostHelp(final int boostIndex) {
        this.mIsPausedForBoostHelp = true;
        this.mGameManager.pauseTurn();
        Services.getAnalytics().logEvent(
                ScrambleAnalytics.ZtCounter.FLOWS,
                ScrambleAnalytics.ZtKingdom.INTERACTIVEFTUE,
                ScrambleAnalytics.ZtPhylum.GAME_START,  
                ScrambleAnalytics.ZtClass.VIEW  );
        this.mScrambleScene.animateBoost(boostIndex);
        this.mScrambleScene.getCurrentPlayableBoardEntity().getScrambleBoostsEntity().showFtueHand(boostIndex);

        this.mScrambleScene.showFtueDialog(FtueScrambleBoardListener.Step.USE_BOOST, new ResumeFtueBoostRunnable(this));
    }

    /**
     * Undoes the scene changes made by showFtueBoostHelp; it neither clears mIsPausedForBoostHelp
     * nor resumes the turn.
     */
    final void hideFtueBoostHelp(final int boostIndex) {
        this.mScrambleScene.getCurrentPlayableBoardEntity().getScrambleBoostsEntity().hideFtueHand(boostIndex);
        this.mScrambleScene.hideFtueDialog();
        this.mScrambleScene.resetFtue();
    }

    /**
     * Runs, under the mGameView lock, the unpause that resumeTurn queued before the scene resumed,
     * then clears it so it runs once.
     */
    public void onSceneResumed() {
        synchronized(mGameView) {
            if (mUnpauseRunnable != null) {
                mUnpauseRunnable.run();
                mUnpauseRunnable = null;
            }
        }
    }

    @Override
    public void disableBoosts() {
        if (this.mScrambleScene != null) {
            this.mScrambleScene.disableBoosts();
        }
    }

	@Override
	public void disableWatchToEarnBoost() {
		if (this.mScrambleScene != null) {
			this.mScrambleScene.disableWatchToEarnBoost();
		}
	}

	/**
	 * Each call wraps the manager in a new weak reference, so holders do not keep it alive.
	 */
	@Override
	public WeakReference<WatchToEarnManager> watchToEarnManager() {
		WeakReference<WatchToEarnManager> weakRef = new WeakReference<WatchToEarnManager>(mW2EManager);
		return weakRef;
	}

	/**
	 * The pause menu appears only when pause() actually acted and the caller asked for it.
	 */
	final void pauseGame(boolean animatePause, boolean playSound, boolean showFinishedDialog) {
        boolean showPauseDialog = this.pause(playSound, animatePause);
        if(showPauseDialog && showFinishedDialog) {
            this.showPauseDialog();
        }
    }

	/**
	 * Refuses before boost selection is done, while pausing is not allowed, or in FTUE before the
	 * boost step. It consumes mAllowPause, so another pause is refused until something allows it
	 * again. A round with a pending end is ended instead of paused. Otherwise it pauses the board,
	 * the turn and any tournament or fast-play pause timer, then pauses music and mutes effects.
	 */
	private boolean pause(boolean playSound, boolean animatePause) {
        if (!mDoneBoostSelection || !mAllowPause || !this.isFtuePausable()) {
            return false;
        }
        mAllowPause = false;
        if (mPendingEndRound) {
            if (this.mGameManager != null) {
                this.mGameManager.endCurrentTurn(true, true);
            }
        } else {
            if(playSound) {
                Services.getSoundManager().playSound(1018);
            }
            this.pauseGameBoard(animatePause);
            if (this.mGameManager != null
                    && mGameBoardFinished == false) {
                this.mGameManager.pauseTurn();
                if (this.mIsTournamentGame) {
                    ManagerRegistry.getTournamentCenter().startPauseTimer(mTournamentId, false);
                }
                if (this.mIsFastPlayGame) {
                    ManagerRegistry.getTournamentFastPlayManager().startPauseTimer();
                }
            }
            this.pauseMusic();
            this.adjustSoundVolume(true);
        }
        return true;
    }
    
    /**
     * Ignored until the scene exists; the same holds for the freeze timer below.
     */
    @Override
    public void updateTimer(boolean playSound, int timeLeft) {
        if ( mScrambleScene != null) {
            mScrambleScene.setTime(timeLeft, true, playSound);
        }
    }
    
    @Override
    public void updateFreezeTimeRemaining(int remainingTime, int timerLength) {
        if (mScrambleScene != null) {
            mScrambleScene.setFreezeTimeRemaining(remainingTime, timerLength);
        }
    }
    
    /**
     * Disables touch first. If the clock has not stopped, the host shows the round details at
     * once; otherwise the scene plays its end-of-round sequence with sound.
     */
    @Override
    public void endTurn(boolean clockHasStopped) {
        mEngine.getTouchController().setEnabled(false);

        // When the config enables session analytics, each ended turn logs a "play" action.
        if (ScrambleAppConfig.isSessionMActive()) {
            SessionM.getInstance().logAction("play");
        }
        if (!clockHasStopped) {
            if (getFragmentListener() != null) {
                this.getFragmentListener().showRoundDetails();
            }
        } else {
            this.endSceneTurn(true);
        }
    }
    
    // true if a word is still being entered; the round then ends once the word is complete
    @Override
    public boolean shouldDelayEndTurn() {
        // Besides answering, this sets mPendingEndRound, so wordEntryComplete or the next pause()
        // ends the turn.
        boolean shouldDelay = true;
        boolean wordsCreated = this.mScrambleScene.isWordInProgress();
        if (wordsCreated) {
        	this.mPendingEndRound = true;
        } else {
            shouldDelay = false;
        }
        return shouldDelay;
    }

    /**
     * Ignored for tournament games. Otherwise the resign move is submitted and the fragment
     * closes.
     */
    public void resignGame() {
        if (!mIsTournamentGame) {
            ManagerRegistry.getGameCenter().submitResignMove(mGameManager);
            this.finishFragment();
        }
    }

    /**
     * Ends the turn with arguments true, false; wordEntryComplete and pause() pass true, true
     * instead.
     */
    public void endRoundNow() {
        if (this.mGameManager != null) {
            this.mGameManager.endCurrentTurn(true, false);
        }
    }

    /**
     * True when "pauseTime" holds 0 or more. A missing key reads as -1 and gives false.
     */
    private boolean checkPauseTimeFromArgs() {
        Bundle args = this.getArguments();
        return args != null && args.getInt("pauseTime", -1) >= 0;
    }

    /**
     * The tournament boost selection string becomes a list of types, applied with token deduction
     * skipped. With no arguments nothing happens.
     */
    private void setSelectedBoostsFromArgs() {
        Bundle args = this.getArguments();
        if (args != null) {
            List<BoostType> boostTypes = BoostType.convertToList(args.getString("com.meldelix.scramble.tournamentboost.selection"));
            this.setSelectedBoosts(boostTypes, true);
        }
    }

    /**
     * Defaults to true when the arguments or the key are missing.
     */
    private boolean shouldShowBoostSelection() {
        Bundle args = this.getArguments();
        return args != null ? args.getBoolean("showBoostSelection", true) : true;
    }

    final boolean isFTUEMode() {
        Bundle args = this.getArguments();
        return args != null ? args.getBoolean("ftueMode", false) : false;
    }

    /**
     * Outside FTUE, always true; in FTUE, only after the boost step is enabled and while its help
     * is not showing.
     */
    public boolean isFtuePausable() {
        if (!this.isFTUEMode()) {
            return true;
        }
        return this.mFtueBoostEnabled && !this.mIsPausedForBoostHelp;
    }

    /**
     * True for FTUE games or when "pauseTimerOnStart" is set.
     */
    private boolean pauseTimerOnStart() {
        Bundle args = this.getArguments();
        return args != null
                && (args.getBoolean("ftueMode", false) || args.getBoolean("pauseTimerOnStart", false));
    }

    /**
     * True with no arguments. Otherwise false in FTUE, or else the "showRoundStartMsg" value,
     * which defaults to true.
     */
    public boolean isShowingRoundStartMessage() {
        Bundle args = this.getArguments();
        if (args == null) {
            return true;
        }
        return !args.getBoolean("ftueMode", false) && args.getBoolean("showRoundStartMsg", true);
    }

    /**
     * Starts the round with the chosen boosts and allows pausing first. If the game is gone,
     * already over, or the fragment is not live, it marks the board finished and selection done
     * and shows round details. Before the scene has drawn, the call is stored and replayed from
     * onDrawScene. After a completed selection, later calls are ignored.
     */
    public void setSelectedBoosts(List<BoostType> boostTypes, boolean skipTokenDeduction) {
        mAllowPause = true;
        if (mGameManager == null || mGameManager.isGameOverBeforeStarted() || !this.isFragmentLive()) {
            mGameBoardFinished = true;
            mDoneBoostSelection = true;
            if (this.isAdded() && this.getFragmentListener() != null) {
                this.getFragmentListener().showRoundDetails();
            }
            return;
        }
        synchronized (this) {
            // Checked under the fragment lock that onDrawScene holds while setting mSceneDrawn, so
            // a selection cannot be stored just after onDrawScene has already released deferred
            // work.
            if (!mSceneDrawn) {
                // Apply the selection once the scene has been drawn
                mOnSceneDrawnRunnable = new SetSelectedBoostsRunnable(this, boostTypes, skipTokenDeduction);
                return;
            }
        }
        if (mDoneBoostSelection) {
            return;
        }
        mDoneBoostSelection = true;
        if (mGameManager != null) {
            mGameManager.setInitialBoosts(boostTypes);
        }
        // Tokens are charged before the boosts are shown and the turn starts.
        deductTokensForRound(boostTypes, skipTokenDeduction);
        setBoosts(getBoosts());
        // With "pauseTime" the turn starts silently and is paused at once with the menu. With
        // pauseTimerOnStart it starts with sound but will not resume by itself when the board is
        // ready. Otherwise it just starts with sound.
        if (checkPauseTimeFromArgs()) {
            mStartTurnOnAnimationComplete = false;
            startTurn(false);
            this.pauseGame(false, false, true);
        } else if (pauseTimerOnStart()) {
            mStartTurnOnAnimationComplete = false;
            startTurn(true);
        } else {
            startTurn(true);
        }
        // A fast-play round selected while the fragment is paused is paused at once.
        if (mIsFastPlayGame && mIsFragmentPaused && mDoneBoostSelection) {
            this.pauseGame(false, false, true);
        }
    }

    /**
     * Skipped when requested. Only normal boosts count, so [Freeze, MegaFreeze, None, Vision]
     * gives 2. The cost is the manager's price for that many slots plus the per-move energy cost,
     * charged to the offline pool or to the online game by its id.
     */
    private void deductTokensForRound(List<BoostType> boostTypes, boolean skipTokenDeduction) {
        if (skipTokenDeduction) {
            return;
        }
        // Only normal boost slots are paid for; mega boosts and watch-to-earn are not counted
        int normalBoostCount = 0;
        int size = boostTypes.size();
        for (int i = 0; i < size; i++) {
            BoostType boostType = boostTypes.get(i);
            if (boostType != BoostType.None
                    && boostType != BoostType.MegaFreeze
                    && boostType != BoostType.MegaInspire
                    && boostType != BoostType.WatchToEarn) {
                normalBoostCount++;
            }
        }
        int tokenCost = mGameManager.getBoostCostForNumberSlots(normalBoostCount) + ScrambleAppConfig.getEnergyCostPerMove();
        if (mGameManager.isOfflineGame()) {
            ManagerRegistry.getTokenManager().consumeTokensForOfflineGame(tokenCost);
        } else {
            ManagerRegistry.getTokenManager().consumeTokensForOnlineGame(mGameManager.getGameId(), tokenCost);
        }
    }

    /**
     * False with no manager or no game; fast play below uses the same rule.
     */
    private boolean isTournamentGame(GameManager gameManager) {
        if (gameManager == null || gameManager.getGame() == null) {
            return false;
        }
        return gameManager.getGame().isTournamentCreateType();
    }

    private boolean isFastPlayTournamentGame(GameManager gameManager) {
        if (gameManager == null || gameManager.getGame() == null) {
            return false;
        }
        return gameManager.getGame().isFastPlayTournamentCreateType();
    }

    /**
     * Back is always consumed: FTUE games close the fragment, and others pause with sound and the
     * menu.
     */
    @Override
    public boolean onBackPressed() {
        if (this.isFTUEMode()) {
            this.finishFragment();
        } else {
            this.pauseGame(true, true, true);
        }
        return true;
    }

    protected void finishFragment() {
        if (this.getFragmentListener() != null) {
            this.getFragmentListener().onClose();
        }
    }

    /**
     * Routes by dialog id. Daily challenges are labelled NEW_DC with the game id; other games are
     * labelled round_N (round id + 1).
     */
    @Override
    public void onPositiveButtonClicked(int dialogId, String tag) {
        GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        String roundLabel = null;
        String gameIdLabel = null;
        if (gameManager != null) {
            if (gameManager.isDailyChallenge()) {
                roundLabel = ScrambleAnalytics.ZtFamily.NEW_DC.toString();
                gameIdLabel = String.valueOf(ManagerRegistry.getGameCenter().getCurrentGameId());
            } else {
                roundLabel = "round_" + String.valueOf(gameManager.getCurrentRoundId() + 1);
            }
        }
        // Confirmed: the click is logged and the turn ends at once.
        if (dialogId == 124) { // end round confirmation
            Services.getAnalytics().logEvent(
                    ScrambleAnalytics.ZtCounter.FLOWS,
                    ScrambleAnalytics.ZtKingdom.MENU_CLICKED,
                    ScrambleAnalytics.ZtPhylum.END_ROUND,
                    ScrambleAnalytics.ZtClass.CLICK_CONFIRM,
                    roundLabel,
                    null,
                    0L,
                    gameIdLabel );
            this.endRoundNow();
        } else if (dialogId == 125) { // resign confirmation
            Services.getAnalytics().logEvent(
                    ScrambleAnalytics.ZtCounter.FLOWS,
                    ScrambleAnalytics.ZtKingdom.MENU_CLICKED,
                    ScrambleAnalytics.ZtPhylum.RESIGN_GAME,
                    ScrambleAnalytics.ZtClass.CLICK_CONFIRM,
                    roundLabel,
                    null,
                    0L,
                    gameIdLabel );
            this.resignGame();
        } else if (dialogId == 152 || dialogId == 163) { // pause menus: resume
            // Resume from either pause menu. Clearing the flag lets onResume handle paused turns
            // again.
            mWatchToEarnDialogIsShowing = false;
            Services.getSoundManager().playSound(1016);
            this.resumeGame();
        } else if (dialogId == 165) { // free watch-to-earn pause menu: get bonus time
            ScrambleAnalytics.ZtGenus tzgenus = null;
            if (mGameManager != null) {
                tzgenus = mGameManager.isDailyChallenge() ? ScrambleAnalytics.ZtGenus.DC : ScrambleAnalytics.ZtGenus.PVP;
            }
            Services.getAnalytics().logEvent(
                    ScrambleAnalytics.ZtCounter.FLOWS,
                    ScrambleAnalytics.ZtKingdom.W2E_BONUS_TIME,
                    ScrambleAnalytics.ZtPhylum.FTUE,
                    ScrambleAnalytics.ZtClass.CLICK,
                    ScrambleAnalytics.ZtFamily.GET_BONUS_TIME,
                    tzgenus,
                    0L,
                    Build.MODEL );
            mWatchToEarnDialogIsShowing = false;
            this.unpauseGameBoard(true);
            // Free bonus time: the board is unpaused and the first watch-to-earn slot is used. A
            // negative index means no such slot, and nothing is used.
            int index = mGameManager.getFirstBoostIndex(BoostType.WatchToEarn);
            if (index >= 0) {
                useBoostOnUIThread(index);
            }
        } else {
            super.onPositiveButtonClicked(dialogId, tag);
        }
    }

    /**
     * Daily challenges log CLICK_CONFIRM with the game id; other games log CLICK_CANCEL with a
     * round label.
     */
    @Override
    public void onNegativeButtonClicked(int dialogId, String tag) {
        GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        ScrambleAnalytics.ZtClass clickClass;
        String roundLabel;
        String gameIdLabel;
        if (gameManager != null && gameManager.isDailyChallenge()) {
            clickClass = ScrambleAnalytics.ZtClass.CLICK_CONFIRM;
            roundLabel = ScrambleAnalytics.ZtFamily.NEW_DC.toString();
            gameIdLabel = ManagerRegistry.getGameCenter().getCurrentGameManager() != null
                    ? String.valueOf(ManagerRegistry.getGameCenter().getCurrentGameId()) : null;
        } else {
            clickClass = ScrambleAnalytics.ZtClass.CLICK_CANCEL;
            GameManager currentGameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
            roundLabel = currentGameManager != null
                    ? "round_" + String.valueOf(currentGameManager.getCurrentRoundId() + 1) : null;
            gameIdLabel = null;
        }
        if (dialogId == 124) { // end round confirmation
            if (ManagerRegistry.getGameCenter() != null && ManagerRegistry.getGameCenter().getCurrentGameManager() != null) {
                Services.getAnalytics().logEvent(
                        ScrambleAnalytics.ZtCounter.FLOWS,
                        ScrambleAnalytics.ZtKingdom.MENU_CLICKED,
                        ScrambleAnalytics.ZtPhylum.END_ROUND,
                        clickClass,
                        roundLabel,
                        null,
                        0L,
                        gameIdLabel );
            }
        } else if (dialogId == 125) { // resign confirmation
            if (ManagerRegistry.getGameCenter() != null && ManagerRegistry.getGameCenter().getCurrentGameManager() != null) {
                Services.getAnalytics().logEvent(
                        ScrambleAnalytics.ZtCounter.FLOWS,
                        ScrambleAnalytics.ZtKingdom.MENU_CLICKED,
                        ScrambleAnalytics.ZtPhylum.RESIGN_GAME,
                        clickClass,
                        roundLabel,
                        null,
                        0L,
                        gameIdLabel );
            }
        } else if (dialogId == 152 || dialogId == 163) { // pause menus: end round
            // The tag picks the path. The regular tag asks for confirmation through endGameRound.
            // The tournament tag stops both pause timers and ends at once. The FTUE tag skips to
            // login and then ends at once.
            mWatchToEarnDialogIsShowing = false;
            Services.getSoundManager().playSound(1046);
            boolean showConfirmation;
            if (TextUtils.equals("DIALOG_ID_PAUSEMENU_ENDROUND_REGULAR", tag)) {
                showConfirmation = true;
            } else if (TextUtils.equals("DIALOG_ID_PAUSEMENU_ENDROUND_TOURNAMENT", tag)) {
                ManagerRegistry.getTournamentCenter().stopPauseTimer(mTournamentId, false);
                ManagerRegistry.getTournamentFastPlayManager().stopPauseTimer();
                showConfirmation = false;
            } else {
                if (TextUtils.equals("DIALOG_ID_PAUSEMENU_ENDROUND_FTUE", tag)) {
                    this.skipFTUEandLogin();
                }
                showConfirmation = false;
            }
            this.endGameRound(showConfirmation);
        } else if (dialogId == 165) { // free watch-to-earn pause menu: resume
            ScrambleAnalytics.ZtGenus tzgenus = null;
            if (mGameManager != null) {
                tzgenus = mGameManager.isDailyChallenge() ? ScrambleAnalytics.ZtGenus.DC : ScrambleAnalytics.ZtGenus.PVP;
            }
            Services.getAnalytics().logEvent(
                    ScrambleAnalytics.ZtCounter.FLOWS,
                    ScrambleAnalytics.ZtKingdom.W2E_BONUS_TIME,
                    ScrambleAnalytics.ZtPhylum.FTUE,
                    ScrambleAnalytics.ZtClass.CLICK,
                    ScrambleAnalytics.ZtFamily.RESUME_GAME,
                    tzgenus,
                    0L,
                    Build.MODEL );
            mWatchToEarnDialogIsShowing = false;
            Services.getSoundManager().playSound(1016);
            this.resumeGame();
        } else {
            super.onNegativeButtonClicked(dialogId, tag);
        }
    }

    @Override
    public void onNeutralButtonClicked(int dialogId, String tag) {
        // Main menu from the regular pause menu or the free watch-to-earn menu; the paid menu's
        // neutral button opens settings through a deep link.
        if (dialogId == 152 || dialogId == 165) { // main menu
            mWatchToEarnDialogIsShowing = false;
            Services.getSoundManager().playSound(1019);
            this.goToGamesList();
        } else if (dialogId == 163) { // settings
            mWatchToEarnDialogIsShowing = false;
            Intent intent = new Intent(this.getActivity(), OptionsActivity.class);
            intent.setData(ScrambleUtilityCenter.buildDeepLink(this.getContext(), LaunchAction.Settings));
            this.startActivity(intent);
        } else {
            super.onNeutralButtonClicked(dialogId, tag);
        }
    }

    /**
     * Cancelling the regular pause menu stops both pause timers and resumes, asking for the pause
     * dialog to be dismissed; cancelling either watch-to-earn menu resumes the same way without
     * touching the timers.
     */
    @Override
    public void onDialogCanceled(int dialogId, String tag, boolean canceled) {
        if (dialogId == 152) {
            ManagerRegistry.getTournamentCenter().stopPauseTimer(mTournamentId, false);
            ManagerRegistry.getTournamentFastPlayManager().stopPauseTimer();
            this.resumeTurn(true);
        } else if (dialogId == 163 || dialogId == 165) {
            mWatchToEarnDialogIsShowing = false;
            this.resumeTurn(true);
        } else {
            super.onDialogCanceled(dialogId, tag, canceled);
        }
    }

    /**
     * Guarded by the one-permit semaphore, so an overlapping call fails tryAcquire and returns. It
     * stops the pause timers for tournament types, logs the resume, resumes the turn and releases
     * the permit.
     */
    final void resumeGame() {
        if (mGameManager == null || !mLock.tryAcquire()) {
            return;
        }
        if (mGameManager.isTournamentGame()) {
            ManagerRegistry.getTournamentCenter().stopPauseTimer(mTournamentId, false);
        }
        if (mGameManager.isFastPlayTournamentGame()) {
            ManagerRegistry.getTournamentFastPlayManager().stopPauseTimer();
        }
        ScrambleAnalytics.ZtClass clickClass = null;
        String roundLabel;
        String gameIdLabel = null;
        if (mGameManager.isDailyChallenge()) {
            clickClass = ScrambleAnalytics.ZtClass.CLICK_CONFIRM;
            roundLabel = ScrambleAnalytics.ZtFamily.NEW_DC.toString();
            // Daily challenges log the game id with "daily_challenge" appended.
            gameIdLabel = String.valueOf(ManagerRegistry.getGameCenter().getCurrentGameId()) + "daily_challenge";
        } else {
            roundLabel = "round_" + String.valueOf(mGameManager.getCurrentRoundId() + 1);
        }
        Services.getAnalytics().logEvent(
                ScrambleAnalytics.ZtCounter.FLOWS,
                ScrambleAnalytics.ZtKingdom.MENU_CLICKED,
                ScrambleAnalytics.ZtPhylum.RESUME_GAME,
                clickClass,
                roundLabel,
                null,
                0L,
                gameIdLabel );
        this.resumeTurn(true);
        mLock.release();
    }

    /**
     * Needs a host listener and the permit. It logs the main-menu click when a manager exists,
     * then asks the host for the games list.
     */
    private void goToGamesList() {
    	if (this.getFragmentListener() == null || !mLock.tryAcquire()) {
    		return;
    	}
        if (this.mGameManager != null) {
            ScrambleAnalytics.ZtClass clickClass = null;
            String eventTag = null;
            String gameIdLabel = null;
            if ( this.mGameManager.isDailyChallenge() ) {
                clickClass = ScrambleAnalytics.ZtClass.CLICK_CONFIRM;
                eventTag = ScrambleAnalytics.ZtFamily.NEW_DC.toString();
                gameIdLabel = String.valueOf(ManagerRegistry.getGameCenter().getCurrentGameId());
            } else {
                eventTag = "round_" + String.valueOf(this.mGameManager.getCurrentRoundId() + 1);
            }
            Services.getAnalytics().logEvent(
                    ScrambleAnalytics.ZtCounter.FLOWS,
                    ScrambleAnalytics.ZtKingdom.MENU_CLICKED,
                    ScrambleAnalytics.ZtPhylum.MAIN_MENU, 
                    clickClass,
                    eventTag,
                    null,
                    0L,
                    gameIdLabel );
        }
    	this.getFragmentListener().goToGamesList(null);
    	mLock.release();
    }

    /**
     * The semaphore keeps two confirmation dialogs from being built at once; the permit is
     * released once the dialog is shown, not when the user answers. Without confirmation, the turn
     * ends at once.
     */
    private void endGameRound(boolean showDialog) {
        if (showDialog) {
            if (!mLock.tryAcquire()) return;
            WFNewAlertDialogFragment.Builder builder = 
            		new WFNewAlertDialogFragment.Builder(this.getContext(), 124);

            builder.setTitle(this.getSafeString(R.string.txt_end_turn_title));
            builder.setMessage(this.getSafeString(R.string.txt_end_turn_message));
            builder.setPositiveButton(this.getSafeString(R.string.txt_end_turn_yes));
            builder.setNegativeButton(this.getSafeString(R.string.txt_end_turn_no));
            WFNewAlertDialogFragment dialog = builder.create();
            this.showDialog(dialog);
            mLock.release();
        } else {
            this.endRoundNow();
        }
    }

   /**
    * When the ad cannot be shown the player still gets the bonus: grantReward records it and,
    * unless an ad is marked as showing, queues the timer increase. A toast says no ad was
    * available.
    */
   @Override
   public void onShowFailed() {		
	  // Report Analytics
	  ScrambleAnalytics.ZtGenus tzgenus     = (this.mGameManager.isDailyChallenge()) ? ScrambleAnalytics.ZtGenus.DC :
                    													   ScrambleAnalytics.ZtGenus.PVP;
	  Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.GAME_ACTIONS,
				                ScrambleAnalytics.ZtKingdom.W2E_BONUS_TIME,
				                ScrambleAnalytics.ZtPhylum.NO_AD,
				                null,
				                ScrambleAnalytics.ZtFamily.WONT_PLAY,
				                tzgenus,
				                0L,
				                Build.MODEL );
	  this.grantReward();
	  String textStr = getResources().getString(R.string.w2e_error_no_ad_available);
	  Toast.makeText(ScrambleApplication.getInstance(), textStr, Toast.LENGTH_SHORT).show();
  }

	/**
	 * Pauses FPS logging, marks the ad as showing, then pauses the game animated, silently and
	 * without the menu.
	 */
	@Override
	public void onShowStarted() {
	   this.mPerformanceOptimizer.pauseFPSLogging();
		 mIsWatchToEarnAdShowing = true;
		 boolean animate = false;
		 pauseGame(true, animate, false);
	}

	@Override
  public void onShowFinished() {
	}
	
	/**
	 * Records the reward in the manager. While an ad is marked as showing, the bonus is not queued
	 * here.
	 */
	@Override
	public void grantReward() {
		if ( this.mGameManager != null ) {
			this.mGameManager.setWatchToEarnGrantReward(true);
			if (mIsWatchToEarnAdShowing == false) this.grantWatchToEarnRewardWithVerification(true);
		}
	}

    /**
     * @param allowedToGrantReward whether the game manager must confirm that the reward may be granted
     */
    final void grantWatchToEarnRewardWithVerification(boolean allowedToGrantReward) {
        // With true the manager decides; with false the bonus is queued whenever a manager exists.
        // The manager's reward flag is cleared right after queuing.
        boolean isAllowedToGrantServerReward = allowedToGrantReward ? this.mGameManager.shouldWatchToEarnGrantReward() : true;
        if (this.mGameManager != null && isAllowedToGrantServerReward) {
            this.mGameManager.queueTimerIncreaseAnimations(BoostType.WatchToEarn);
            this.mGameManager.setWatchToEarnGrantReward(false);
        }
    }

    /**
     * Plays a queued bonus with the amount taken from the manager. Spin uses the scramble
     * animation and sound; Vision and watch-to-earn use the Vision variant, and watch-to-earn also
     * logs the grant, pauses the turn and plays its sound. Other types return before the timer
     * changes; for handled types the increase begins and is applied just after the animation
     * starts.
     */
    @Override
    public void animateTimerIncrease(BoostType boostType) {
        if (mGameManager != null) {
            int timerIncreaseAmount = mGameManager.getTimerIncreaseValue(boostType);

            EndQueuedTimerRunnable onComplete = new EndQueuedTimerRunnable(this, boostType);

            switch (boostType) {
                case Spin:
                    ScrambleUtilityCenter.InGameSound.SoundSfxPowerupScramble5.play();
                    this.applyScrambleTimerIncrease(timerIncreaseAmount, onComplete);
                    break;
                case Vision:
                    this.applyVisionTimerIncrease(timerIncreaseAmount, onComplete);
                    break;
                case WatchToEarn:
                	ScrambleAnalytics.ZtGenus tzgenus  = (mGameManager.isDailyChallenge()) ? ScrambleAnalytics.ZtGenus.DC :
                                                                                       ScrambleAnalytics.ZtGenus.PVP;
                    Services.getAnalytics().logEvent(
                            ScrambleAnalytics.ZtCounter.GAME_ACTIONS,
                            ScrambleAnalytics.ZtKingdom.W2E_BONUS_TIME, 
                            null, 
                            ScrambleAnalytics.ZtClass.GRANTED,
                            String.valueOf(timerIncreaseAmount),
                            tzgenus,
                            0L,
                            Build.MODEL );
                    mGameManager.pauseTurn(); // Ensure turn is paused while animating
                    this.mScrambleScene.playWatchToEarnExtraTimeSound();
                    this.applyVisionTimerIncrease(timerIncreaseAmount, onComplete);
                    break;
                default:
                    return;
            }
            mGameManager.beginIncreaseTimerValue();
            mGameManager.increaseTimerValue(timerIncreaseAmount);
        }
    }

}  // GameFragment
