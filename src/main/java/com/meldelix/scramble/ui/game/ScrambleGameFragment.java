/*
 * Connects the current game manager to the board view. The fragment answers the view's data
 * queries (board, round, time, word count, boost slots, freeze and hint state), passes guesses and
 * boost uses to the game, and pushes boost, freeze, hint and rotation state back into the view.
 * Lifecycle flags decide when pauseGame and resumeGame act: pauseGame works only while gameReady
 * and needsRefresh are both set, and resumeGame sets needsRefresh again. Boost results that arrive
 * before refreshBoosts has marked the view ready are stored and run from refreshBoosts. A restart
 * requested during a word animation is stored and carried out later by restartIfPending,
 * onExitRequested or onBackPressed.
 */
package com.meldelix.scramble.ui.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.NumberedEventAnalytics;
import com.meldelix.scramble.BaseGameFragment;
import com.meldelix.scramble.BaseGamePresenter;
import com.meldelix.scramble.game.Boost;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.DeferredBoostsAction;
import com.meldelix.scramble.DelayedStartTask;
import com.meldelix.scramble.GameCallbacks;
import com.meldelix.scramble.GameCallbacksListener;
import com.meldelix.scramble.GamePresenter;
import com.meldelix.scramble.GameSource;
import com.meldelix.scramble.game.GameBoard;
import com.meldelix.scramble.GameStateProvider;
import com.meldelix.scramble.Injector;
import com.meldelix.scramble.Logger;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PendingCurtainTask;
import com.meldelix.scramble.ScrambleCallback;
import com.meldelix.scramble.ConfigManager;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.appmodel.ScrambleGuessOutcome;
import com.meldelix.wfframework.andengine.WFAndEngineView;
import com.meldelix.wfframework.ui.game.WFGameView;

import java.util.List;

/**
 * Game screen fragment: connects the current game's GameManager to the ScrambleGameView. It tracks
 * lifecycle state in boolean flags so that pausing and resuming act only at the intended moments.
 */
public class ScrambleGameFragment extends BaseGameFragment implements GameCallbacks, GameStateProvider, GameSource
{
	/**
	 * Log tag, used when onCreate finds no current game.
	 */
	public static final String TAG = ScrambleGameFragment.class.getSimpleName();
	/**
	 * Static accessor for the private game field; it returns null when onCreate found no current
	 * game.
	 */
	public static GameManager getGame(ScrambleGameFragment scrambleGameFragment) {
		return scrambleGameFragment.game;
	}

    /**
     * Read once in onCreate from the game center and never reassigned here; it can stay null, so
     * every use below checks it first.
     */
    private GameManager game;

    /**
     * Cleared by onResume when a turn has already started and set again by resumeGame;
     * onBoardReadyToStartTurn auto-resumes only while it is true.
     */
    private boolean autoResumeEnabled = true;
    /**
     * Set by onBoardReadyToStartTurn and never cleared here; it gates the scene restart in
     * resumeGame and every boost use through useBoostAt.
     */
    private boolean boardReady = false;
    /**
     * Set by applyBoostResults or by onResume for a started turn; pauseGame needs it, and
     * onGameEnded shows the pregame screen while it is false.
     */
    private boolean gameReady = false;
    /**
     * Set only by requestRestart while a word animation runs; each path that consumes it ends the
     * turn with (true, true) and clears it.
     */
    private boolean restartPending = false;
    /**
     * One-shot permission for pauseGame, which clears it; applyBoostResults, onResume and
     * resumeGame set it again.
     */
    private boolean needsRefresh = false;
    /**
     * Set by onResume for a started turn; onGameEnded unpauses the presenter once and then clears
     * it.
     */
    private boolean wasGameRunning = false;
    /**
     * Set by resumeGame(true) so flushResumeAction resumes the turn once; onPause clears it.
     */
    private boolean awaitingResult = false;
    /**
     * Read and written under the fragment's own lock; stays false until refreshBoosts, and
     * applyBoostResults defers while it is false.
     */
    private boolean viewReady = false;

    /**
     * Holds at most one deferred boost application; a second call before the view is ready
     * replaces the first.
     */
    private Runnable deferredAction = null;
    /**
     * Created by resumeGame(true) and run once by runPendingTask, both while holding the view's
     * monitor.
     */
    private Runnable pendingCurtainTask = null;

	/**
	 * Set by onGameEnded; from then on onResume also pauses a started game.
	 */
	private boolean resumed = false;

    public final GamePresenter getGamePresenter()
    {
    	// Casting a null presenter yields null, which the callers check before use.
    	return (GamePresenter)this.getAttachedPresenter();
    }

    //=== Overrides ===========================================================

    @Override
    protected final BaseGamePresenter getPresenter()
    {
        return (GamePresenter)super.getAttachedPresenter();
    }

    @Override
    protected final WFGameView getGameView()
    {
        // The cast holds because createView always builds a ScrambleGameView.
        return (ScrambleGameView)super.getEngineView();
    }

    @Override
    protected final WFAndEngineView createView()
    {
        return new ScrambleGameView(this.getContext());
    }

    @Override
    protected final void onViewCreated()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Injector.getInstance().initialize();

    	super.onCreate(savedInstanceState);

    	// Without a current game and without saved state the user is sent back to the game list;
    	// with saved state the fragment stays with a null game, which the guards in every method
    	// tolerate.
    	this.game = ManagerRegistry.getGameCenter().getCurrentGameManager();
        if(this.game == null && savedInstanceState == null)
        {
            Logger.warn(TAG, "No current game is set.  Taking user back to game list activity.");
            this.returnToGameList();
        }
        else if(this.game != null)
        {
        	// The listener wraps this fragment so the game manager's callbacks reach it.
        	this.game.setGameManagerListener(new GameCallbacksListener(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The curtain colours follow the current round (see setupCurtainLayout); nothing is set up
        // without a game.
        if(this.game != null)
        {
            ((ScrambleGameView)super.getEngineView()).setupCurtainLayout(this.getCurrentRound());
        }

        return view;
    }

    @Override
    public void onResume()
    {
    	super.onResume();

    	ConfigManager settings = ConfigManager.getInstance();
        if(settings.getBoolean("enable_sounds", true))
        {
            // The volume preference is divided by 100, so a preference of 75 becomes a board
            // volume of 0.75; with sounds off the volume is 0.
            ScrambleUtilityCenter.setGameboardVolume(ManagerRegistry.getUserCenter().getUserPreferences().getSoundEffectsVolume() / 100.0f);
        }
        else
        {
            ScrambleUtilityCenter.setGameboardVolume(0.0f);
        }

        // A game that has already started means the fragment is returning from the background.
        // Marking it ready and dirty lets pauseGame act, and auto-resume in onBoardReadyToStartTurn
        // is turned off.
        if(this.game != null && this.game.isTurnStarted())
        {
            this.wasGameRunning = true;
            this.autoResumeEnabled = false;
            this.gameReady = true;
            this.needsRefresh = true;

            // gameReady and needsRefresh were just set, so this pauseGame call always acts.
            if( resumed ){
            	this.pauseGame(false);
            }
        }
    }

    @Override
    public final GameBoard getGameState()
    {
        // Null only without a game; with a game, a missing round state falls back to
        // a dummy board.
        GameBoard state = null;

        if(this.game != null)
        {
            state = this.game.getGameBoard(this.game.getCurrentRoundId());
        	if( state == null ) {
        		state = GameBoard.dummyBoard(4);
        	}
        }

        return state;
    }

    @Override
    public final ScrambleGuessOutcome submitLetters(List<Integer> indices)
    {
        // Returns null when there is no game, without touching the view.
        return this.game != null ? this.game.guessWord(indices) : null;
    }

    /**
     * Stores the chosen boosts in the game, enables the board, shows the boosts, charges tokens
     * and marks the game ready. needsRefresh is set before the view check, so it is set even when
     * the work is deferred. While the view is not ready, a DeferredBoostsAction is stored and
     * refreshBoosts runs it later.
     */
    public final void applyBoostResults(List<BoostType> usage)
    {
        this.needsRefresh = true;

        synchronized(this)
        {
            if(!this.viewReady)
            {
                this.deferredAction = new DeferredBoostsAction(this, usage);
                return;
            }
        }

        if(this.game != null) this.game.setInitialBoosts(usage);

        ((ScrambleGameView)super.getEngineView()).setGameEnabled(true);
        ((ScrambleGameView)super.getEngineView()).setBoosts(this.getBoosts());

        // Counts the non-None entries; for example [Freeze, None, Spin] gives 2.
        int boostsUsed = 0;
        for(int i = 0; i < usage.size(); i++)
        {
            if(usage.get(i) != BoostType.None)
            {
                boostsUsed++;
            }
        }

        // Only boosts beyond the free allowance cost tokens: the game's slot cost leaves the free
        // ones out, and with no more used than free it is 0.
        if(this.game != null)
        {
            int tokens = this.game.getBoostCostForNumberSlots(boostsUsed);
            // Offline games are charged without a game id; online games are charged against this
            // game's id.
            if(this.game.isOfflineGame()) ManagerRegistry.getTokenManager().consumeTokensForOfflineGame(tokens);
            else ManagerRegistry.getTokenManager().consumeTokensForOnlineGame(this.game.getGameId(), tokens);
        }

        // Reached only on the non-deferred path, so gameReady is set once the boosts have actually
        // been applied.
        this.gameReady = true;
    }


    @Override
    public final int getTimeLeft()
    {
        return this.game != null ? this.game.getTimeRemaining() : 0;
    }

    @Override
    public final int getCurrentRound()
    {
        return this.game != null ? this.game.getCurrentRoundId() : -1;
    }

    @Override
    public final int getWordCount()
    {
        // Words are counted for our player index: 0 when we are player 1, otherwise 1.
        return this.game != null ? this.game.getNumberOfWordsFound(this.game.getCurrentRoundId(), this.game.areWePlayer1() ? 0 : 1) : 0;
    }


    private List<Boost> getBoosts()
    {
        return this.game != null ? this.game.getBoosts() : null;
    }

    @Override
    public final int getBoostSlotCount()
    {
        // Normal and mega slots are summed, for example 3 + 1 = 4; -1 means there is no game.
        return this.game != null ? this.game.getNormalBoostSlotCount() + this.game.getMegaBoostSlotCount() : -1;
    }

    @Override
    public final int getPlayerLevel()
    {
        GameBoard state = this.getGameState();
        // getGameState falls back to a dummy board whenever a game exists, so -1 is returned only
        // without a game.
        return state != null ? state.mSize : -1;
    }

    @Override
    public final void postDelayedStart()
    {
        // The start task is posted to the view with a 623 ms delay, and only when a game exists.
        if(this.game != null) ((ScrambleGameView)super.getEngineView()).postDelayed(new DelayedStartTask(this), 623);
    }


    @Override
    public final void updateScore(int score)
    {
        ((ScrambleGameView)super.getEngineView()).setSelection(score);
    }

    @Override
    public final boolean useBoost(int index, Boost boost)
    {
        // Plays the view effect for the boost's type, logs it and returns true for any type other
        // than None. The analytics label is the 1-based round ("round_1" for round id 0), and the
        // count field is the remaining uses plus one.
        if(this.game == null) return false;

        String boostAction = null;
        switch(boost.mBoostType)
        {
            case None:
            {
                break;
            }
            case Inspiration:
            {
                ((ScrambleGameView)super.getEngineView()).scrambleLetters(this.game.getLastHint(), index, boost.getRemainingUses(), false);
                boostAction = "inspiration";
                break;
            }
            case Freeze:
            {
                ((ScrambleGameView)super.getEngineView()).showBoostAt(index, boost.getRemainingUses(), false);
                boostAction = "freeze";
                break;
            }
            case Spin:
            {
                ScrambleGameView view = (ScrambleGameView)super.getEngineView();
                view.animateBoost(this.game.getScrambleBoostTimeBonus(), this.game.getCurrentBoardRotation().getNormalizedRotation(), this.game.getCurrentBoardFlip().mIsHorizontalFlip, this.game.getCurrentBoardFlip().mIsVerticalFlip, index, boost.getRemainingUses(), new ScrambleCallback(this));
                boostAction = "scramble";
                break;
            }
        }

        if(boost.mBoostType != BoostType.None)
        {
            Analytics.getInstance().logEvent("game_actions", "boost", "used", "round_" + String.valueOf(this.game.getCurrentRoundId() + 1), boostAction, null, String.valueOf(boost.getRemainingUses() + 1), String.valueOf(this.game.getBoostSlotsFilled()), false);
        }

        return boost.mBoostType != BoostType.None;
    }

    @Override
    public final boolean useBoostAt(int index)
    {
        // The game consumes the boost at this slot only once the board is ready; its result
        // decides which view effect plays.
        return this.game != null && this.boardReady ? this.useBoost(index, this.game.useBoost(index)) : false;
    }

    @Override
    public final void setBoostsEnabled(boolean enabled)
    {
        ((ScrambleGameView)super.getEngineView()).setBoostsVisible(enabled);
    }

    @Override
    public final void refreshBoosts()
    {
    	synchronized(this)
        {
            // Marked ready under the same lock as the check in applyBoostResults, so a boost
            // result is either deferred or applied, never lost.
            this.viewReady = true;
        }

        if(this.game != null)
        {
            if(!this.game.isTurnStarted())
            {
            	// Without a started turn, only analytics event 1015 is logged and no boost state
            	// is redrawn.
            	NumberedEventAnalytics.getInstance().logEvent(1015);
            }
            else
            {
                ((ScrambleGameView)super.getEngineView()).setBoosts(this.getBoosts());
                ((ScrambleGameView)super.getEngineView()).setGameEnabled(false);

                // A running freeze is redrawn on the first Freeze slot; if no slot holds a Freeze
                // boost, the game ends the freeze.
                if(this.game.isFreezeActive())
                {
                    boolean applied = false;
                    List<Boost> boosts = this.getBoosts();
                    if(boosts != null)
                    {
                        for(int i = 0; i < boosts.size(); i++)
                        {
                            Boost boost = boosts.get(i);
                            if(boost.mBoostType == BoostType.Freeze)
                            {
                                ((ScrambleGameView)super.getEngineView()).showBoostAt(i, boost.getRemainingUses(), true);
                                applied = true;
                                break;
                            }
                        }
                    }

                    if(!applied)
                    {
                        this.game.endFreezeOnUIThread();
                    }
                }

                // A showing hint is restored on the first Inspiration slot in the same way; if
                // none is found, the hint is ended.
                if(this.game.isShowingHint())
                {
                    boolean applied = false;
                    List<Boost> boosts = this.getBoosts();
                    if(boosts != null)
                    {
                        for(int i = 0; i < boosts.size(); i++)
                        {
                            Boost boost = boosts.get(i);
                            if(boost.mBoostType == BoostType.Inspiration)
                            {
                                ((ScrambleGameView)super.getEngineView()).scrambleLetters(this.game.getLastHint(), i, boost.getRemainingUses(), true);
                                applied = true;
                                break;
                            }
                        }
                    }

                    if(!applied)
                    {
                        this.game.endHint(false);
                    }
                }

                ((ScrambleGameView)super.getEngineView()).setZoom(this.game.getCurrentBoardRotation().getNormalizedRotation(), this.game.getCurrentBoardFlip().mIsHorizontalFlip, this.game.getCurrentBoardFlip().mIsVerticalFlip);
            }

            // need to apply any delayed actions while within this callback
            if(this.deferredAction != null)
            {
                // The deferred action runs only when a game exists; it is cleared before it runs,
                // so an action stored while it runs is kept.
                Runnable action = this.deferredAction;
                this.deferredAction = null;
                action.run();
            }
        }
    }

    @Override
    public final void clearScene()
    {
        ((ScrambleGameView)super.getEngineView()).finishScene();
    }

    @Override
    public final void setTime2(int time)
    {
        ((ScrambleGameView)super.getEngineView()).setTime(time, true);
    }

    public final void finishRound()
    {
        // The presenter is told first; the turn is then ended with (true, false), unlike the
        // restart paths that pass (true, true).
        if(this.getAttachedPresenter() != null) this.getGamePresenter().onRoundFinished();

        if(this.game != null)
        {
            this.game.endCurrentTurn(true, false);
        }
    }

    @Override
    public final void refreshFrame()
    {
        ((ScrambleGameView)super.getEngineView()).clearEffects();
    }

    @Override
    public final void onGameEnded()
    {
    	// From here on onResume pauses a started game when the fragment comes back.
    	resumed  = true;

    	if (!this.gameReady && this.getGamePresenter() != null)
    	{
            this.getGamePresenter().showPregame();
        }

        if (this.wasGameRunning && this.getGamePresenter() != null)
        {
            this.getGamePresenter().setPaused(false);
            this.wasGameRunning = false;
        }
    }

    @Override
    public final void onExitRequested()
    {
        // A pending restart is carried out instead of pausing; otherwise pauseGame(true) logs
        // event 1018 if it acts.
        if(this.restartPending)
        {
            if(this.game != null) this.game.endCurrentTurn(true, true);
            this.restartPending = false;
        }
        else
        {
            this.pauseGame(true);
        }
    }

    @Override
    public final void onBoardReadyToStartTurn()
    {
        // Recorded so resumeGame starts the turn and boosts can be used. Auto-resume happens only
        // if the fragment is resumed and onResume has not turned it off.
        this.boardReady = true;

        if(this.isResumed() && this.autoResumeEnabled)
        {
            this.resumeGame(false);
        }
    }

    @Override
    public final boolean onBackPressed()
    {
        boolean result = false;

        // With no words found the back press is consumed here, and any pending restart is carried
        // out; otherwise the base fragment decides.
        if(this.getWordCount() == 0)
        {
            if(this.restartPending)
            {
                if(this.game != null) this.game.endCurrentTurn(true, true);
                this.restartPending = false;
            }

            result = true;
        }
        else
        {
            result = super.onBackPressed();
        }

        return result;
    }

    @Override
    public void onPause()
    {
    	super.onPause();

        ((ScrambleGameView)super.getEngineView()).pauseScene();

        // A reload resume still waiting for flushResumeAction is dropped when the fragment pauses.
        this.awaitingResult = false;

        // The scene music is paused above in every case; the game itself is paused only when words
        // were found and a turn exists.
        if(this.game != null && this.getWordCount() > 0 && this.game.hasCurrentTurn())
        {
            this.pauseGame(false);
        }
    }

    //=== Public Interface ====================================================

    @Override
    public final void setGameActive(boolean active)
    {
        if(!active)
        {
            // Inactive goes to the presenter; active only refreshes the view's frame.
            if(this.getGamePresenter() != null) this.getGamePresenter().onGameInactive();
        }
        else
        {
        	((ScrambleGameView)super.getEngineView()).refreshFrame();
        }
    }

    @Override
    public final boolean requestRestart()
    {
        boolean result = false;

        // A restart is only deferred while a word is in progress; otherwise nothing is recorded
        // and false is returned.
        if(((ScrambleGameView)super.getEngineView()).isAnimating())
        {
            this.restartPending = true;
            result = true;
        }

        return result;
    }

    @Override
    public final void restartIfPending()
    {
        // Ends the turn for a restart stored by requestRestart and clears the request.
        if(this.restartPending && game != null)
        {
            this.game.endCurrentTurn(true, true);
            this.restartPending = false;
        }
    }

    /**
     * Acts at most once per needsRefresh. Steps in order: pause the game board, pause the turn,
     * mark the presenter paused, pause the scene music, mute the board.
     */
    public final void pauseGame(boolean paused)
    {
        if(this.gameReady && this.needsRefresh)
        {
            this.needsRefresh = false;

            if(paused) NumberedEventAnalytics.getInstance().logEvent(1018);

            ((ScrambleGameView)super.getEngineView()).stopScene();

            if(this.game != null)
            {
                this.game.pauseTurn();
            }

            if(this.getAttachedPresenter() != null)
            {
                this.getGamePresenter().setPaused(true);
            }

            ((ScrambleGameView)super.getEngineView()).pauseScene();

            ScrambleUtilityCenter.setGameboardVolume(0.0f);
        }
    }

    public final void resumeGame(boolean reload)
    {
        // Does nothing unless the fragment is resumed.
        if(this.isResumed())
        {
            if(reload)
            {
                this.awaitingResult = true;

                // Locked on the view, the same monitor runPendingTask uses; no curtain task is
                // scheduled while the view reports a restart.
                synchronized(((ScrambleGameView)super.getEngineView()))
                {
                    if(!((ScrambleGameView)super.getEngineView()).isRestarting())
                    {
                        this.pendingCurtainTask = new PendingCurtainTask(this);
                    }
                }
            }

            this.autoResumeEnabled = true;

            // Once the board is ready, a paused scene is restarted; otherwise the game itself
            // resumes. needsRefresh is set again so the next pauseGame acts.
            if(this.boardReady)
            {
                // game.resumeTurn is called only when the board was not paused; a paused board is
                // unpaused through startScene instead.
                if(((ScrambleGameView)super.getEngineView()).isPaused())
                {
                    ((ScrambleGameView)super.getEngineView()).startScene();
                }
                else if(this.game != null)
                {
                    this.game.resumeTurn();
                }

                this.needsRefresh = true;
                ((ScrambleGameView)super.getEngineView()).resumeScene();
            }

            // The volume is restored with the same percent-to-fraction rule as onResume.
            ConfigManager settings = ConfigManager.getInstance();
            if(settings.getBoolean("enable_sounds", true))
            {
                ScrambleUtilityCenter.setGameboardVolume(ManagerRegistry.getUserCenter().getUserPreferences().getSoundEffectsVolume() / 100.0f);
            }
            else
            {
                ScrambleUtilityCenter.setGameboardVolume(0.0f);
            }
        }
    }

    public final void showResults()
    {
        // Forwarded only when a presenter is attached.
        if(this.getGamePresenter() != null) this.getGamePresenter().showResults();
    }

    @Override
    public final void flushResumeAction()
    {
        // Resumes the turn at most once per resumeGame(true), then clears the request.
        if(this.awaitingResult)
        {
            if(this.game != null)
            {
                this.game.resumeTurn();
            }

            this.awaitingResult = false;
        }
    }

    @Override
    public final boolean hasFreezeBoost()
    {
        // False without a game; the view queries this when it builds its background.
        return this.game != null && this.game.isFreezeActive();
    }

    @Override
    public final boolean hasHintBoost()
    {
        // False without a game; the view's refreshFrame queries this.
        return this.game != null && this.game.isShowingHint();
    }

    @Override
    public final void runPendingTask()
    {
        // Runs the curtain task scheduled by resumeGame(true) once, under the view's monitor, and
        // then clears it.
        synchronized(((ScrambleGameView)super.getEngineView()))
        {
            if(this.pendingCurtainTask != null)
            {
                this.pendingCurtainTask.run();
                this.pendingCurtainTask = null;
            }
        }
    }


}
