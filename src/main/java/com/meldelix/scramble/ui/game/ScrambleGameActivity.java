/*
 * Hosts the game screen as a GameFragment built from intent extras, and layers boost selection and
 * boost help fragments over it. The app is paused on create and resumed on destroy. Between
 * onResume and onPause the activity listens on EventBus for tournament state changes and closes on
 * any state other than 3. At round end, showRoundDetails picks a results screen by game type,
 * starts it and finishes. Every finish destroys the watch-to-earn ad.
 */
package com.meldelix.scramble.ui.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WatchToEarnManager;
import com.meldelix.scramble.events.CurrentUserUpdatedEvent;
import com.meldelix.scramble.events.tournaments.TournamentStateChangedEvent;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.boost.BoostHelpFragment;
import com.meldelix.scramble.ui.boost.BoostHelpFragment.BoostHelpFragmentListener;
import com.meldelix.scramble.ui.boost.BoostSelectionFragment;
import com.meldelix.scramble.ui.boost.BoostSelectionFragment.TournamentBoostFragmentListener;
import com.meldelix.scramble.ui.dailychallenge.DailyChallengeRoundResultsActivity;
import com.meldelix.scramble.ui.fastplay.FastPlayRoundResultsActivity;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.roundresults.RoundResultsActivity;
import com.meldelix.scramble.ui.roundresults.RoundResultsActivity.IntentKey;
import com.meldelix.scramble.ui.starterpack.StarterPackManager.DisplayReason;
import com.meldelix.toybox.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import de.greenrobot.event.EventBus;

/**
 * Holds the current Scramble Game view.
 */
public class ScrambleGameActivity extends BaseActivity implements BoostHelpFragmentListener,
        TournamentBoostFragmentListener, ScrambleGameFragmentListener {

    /**
     * Null while not shown; after recreation it is recovered from attached fragments in onCreate.
     */
    private BaseFragment mChooseBoostsFragment = null;
    private BaseFragment mBoostHelpFragment = null;    
    /**
     * Stays -1 unless a current game manager exists at creation, and is passed to the results
     * screens.
     */
    private int mRoundId = -1;
    /**
     * Stops showRoundDetails from running twice, and is reset in onActivityResult.
     */
    private boolean mGameFinished = false;

    @Override
    protected GameFragment getRootFragment()
    {
        // The cast depends on newFragment always building a GameFragment.
        return (GameFragment)super.getRootFragment();
    }

    @Override
    protected void setupActionBar() {
        attemptHideSupportActionBar();
    }

    @Override
    protected BaseFragment newFragment()
    {
        // Copies intent extras into the fragment's arguments with defaults. A missing
        // showRoundStartMsg becomes true, and missing tournamentId, tournamentRound and pauseTime
        // become -1.
        Bundle args = new Bundle();
        args.putBoolean("ftueMode", isFTUEMode());
        args.putString("ftueModeStep1Word", getIntent().getStringExtra("ftueModeStep1Word"));
        args.putString("ftueModeStep2Word", getIntent().getStringExtra("ftueModeStep2Word"));
        args.putString("ftueModeStep3Word", getIntent().getStringExtra("ftueModeStep3Word"));
        args.putBoolean("showRoundStartMsg", getIntent().getBooleanExtra("showRoundStartMsg", true));
        args.putBoolean("pauseTimerOnStart", getIntent().getBooleanExtra("pauseTimerOnStart", false));
        args.putBoolean("showBoostSelection", getIntent().getBooleanExtra("showBoostSelection", true));
        args.putString("com.meldelix.scramble.tournamentboost.selection", getIntent().getStringExtra("com.meldelix.scramble.tournamentboost.selection"));
        args.putLong("tournamentId", getIntent().getLongExtra("tournamentId", -1));
        args.putInt("tournamentRound", getIntent().getIntExtra("tournamentRound", -1));
        args.putInt("pauseTime", getIntent().getIntExtra("pauseTime", -1));
        GameFragment gf = new GameFragment();
        gf.setArguments(args);
        return gf;
    }
    
    Bundle mSavedInstanceState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before the initial fragment is loaded into it.
        setContentView(getActivityLayoutId());
        loadInitialFragment();

        mGameFinished = false;
        mSavedInstanceState = savedInstanceState;

        GameManager gm = ManagerRegistry.getGameCenter().getCurrentGameManager();
        if (gm != null){
            mRoundId = gm.getCurrentRoundId();    
        }
        
        // After recreation the fragment manager already holds these fragments, so looking them up
        // by class keeps them from being added a second time.
        if (mChooseBoostsFragment == null){
            mChooseBoostsFragment = (BoostSelectionFragment)findFragmentByClass(BoostSelectionFragment.class);
        }
        if(mBoostHelpFragment == null ){
            mBoostHelpFragment = (BoostHelpFragment)findFragmentByClass(BoostHelpFragment.class);
        }  
        
        // Paired with resumeApp in onDestroy.
        ScrambleApplication.pauseApp(true);
    }
    
    @Override
    protected void onDestroy() {
        ScrambleApplication.resumeApp(isTournamentMode());
        super.onDestroy();
    }
    
    public WeakReference<WatchToEarnManager> watchToEarnManager() {
        GameFragment rootFragment = getRootFragment();
        // Never returns null; with no root fragment it returns an empty reference, so callers must
        // still check get() for null.
        return rootFragment != null ? rootFragment.watchToEarnManager() : new WeakReference<WatchToEarnManager>(null);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        GameFragment rootFragment = getRootFragment();
        if(rootFragment != null){
            rootFragment.onWindowFocusChanged(hasFocus);
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        // Events are not received while paused, so the current tournament state is read directly
        // on each resume.
        if (isTournamentMode()) {
            handleGameStateChange(ManagerRegistry.getTournamentCenter().getCurrentStateEvent(getTournamentId()));
        }
        // With greenrobot EventBus, onEventMainThread handlers run on the main thread while
        // registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
    
    public void onEventMainThread(TournamentStateChangedEvent event) {
        handleGameStateChange(event);
    }
    
    private void handleGameStateChange(TournamentStateChangedEvent state) {
        // A null state keeps the activity open, and any state other than 3 closes it.
        if(state != null && state.mState != 3 ){
            finish();
        }
    }
    
    @Override
    public void showChooseBoosts()
    {
        // A new fragment is created only when none is held, so repeated calls do not stack
        // selection screens.
        if (mChooseBoostsFragment == null){
            GameManager gm = ManagerRegistry.getGameCenter().getCurrentGameManager();
            mChooseBoostsFragment = new BoostSelectionFragment();
            // Fast-play games tell the fragment it is in fast-play mode and pass the fast-play
            // session id as tournamentId.
            if(gm != null && gm.isFastPlayTournamentGame()){
                Bundle fastPlayArgs = new Bundle();
                fastPlayArgs.putBoolean("com.meldelix.scramble.boost.fast_play_mode", true);
                fastPlayArgs.putLong("tournamentId", ManagerRegistry.getTournamentFastPlayManager().getFastPlaySessionId());
                mChooseBoostsFragment.setArguments(fastPlayArgs);
            }
            
            showFragment(mChooseBoostsFragment);

            // Keeps an open help fragment above the newly added selection fragment.
            if(mBoostHelpFragment != null){
                mBoostHelpFragment.getView().bringToFront();
            }
            
            //Show the starter pack prompt when tokens left after this are less than 5.
            int numTokens = ManagerRegistry.getTokenManager().getAvailableTokens();
            // With 6 tokens and a cost of 2, 4 remain, which is below 5, so the starter pack check
            // runs.
            if(numTokens - ScrambleAppConfig.getEnergyCostPerMove() < 5){
                ManagerRegistry.getStarterPackManager().checkAndShowStarterPack(this, DisplayReason.POWER_UP_SCREEN);
            }
        }
    }

    @Override
    public void showRoundDetails()
    {
        // Later calls do nothing until onActivityResult clears the flag.
        if (mGameFinished) {
            return;
        }
        mGameFinished = true;
        GameManager gm = ManagerRegistry.getGameCenter().getCurrentGameManager();
        if (gm != null) {
            if (isFTUEMode()) {
                // Mark the game board FTUE as finished.
                ManagerRegistry.getNotificationManager().getUserPreferences().setHasFinishedGameBoardFTUE(true);
            }
            Intent i = null;
            // Checks run in this order, so a game that is both a tournament game and a fast-play
            // tournament game takes the tournament branch. That branch starts no results screen
            // and only moves the game state from 3 to 4.
            if (gm.isDailyChallenge()) {
                gm.setShowAdForEndOfRound(mRoundId);
                i = new Intent(this, DailyChallengeRoundResultsActivity.class);
            } else if(gm.isTournamentGame()) {
                if (ScrambleAppConfig.isTournamentBadgeEnabled()) {
                    EventBus.getDefault().post(new CurrentUserUpdatedEvent());
                }
                
                long tournamentId = getTournamentId();
                if (ManagerRegistry.getTournamentCenter().getGameState(tournamentId) == 3) {
                    ManagerRegistry.getTournamentCenter().setGameState(tournamentId, (byte) 4, "gameActivity");
                }
            } else if(gm.isFastPlayTournamentGame()){
                i = new Intent(this, FastPlayRoundResultsActivity.class);
                i.putExtra(IntentKey.ShouldHidePlayer2.name(), true);
            } else {
                EventBus.getDefault().post(new CurrentUserUpdatedEvent());
                i = new Intent(this, RoundResultsActivity.class);
            }
            // Only daily challenge, fast-play and ordinary games reach this point with an intent.
            if (i != null) {
                i.putExtra(IntentKey.LaunchedFromGameDetails.name(), false);
                i.putExtra(IntentKey.Round.name(), mRoundId);
                i.putExtra("ftueMode", isFTUEMode());
                Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.INTERACTIVEFTUE, ZtPhylum.ROUND_RESULTS, ZtClass.VIEW);
                startActivity(i);
            }

            // The activity finishes in every branch once a game manager exists, including
            // tournament games that open no results screen.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    finish();
                }
            });
        }
    }

    @Override
    public void goToGamesList(String urlString)
    {
        if (isFTUEMode()){
            // Mark the game board FTUE as finished.
            ManagerRegistry.getNotificationManager().getUserPreferences().setHasFinishedGameBoardFTUE(true);
        }
        Uri deepLinkToLaunchOnArrival = null;
        // A null url gives an intent with no data, so the game list opens without a deep link.
        if (urlString != null) {
            deepLinkToLaunchOnArrival = Uri.parse(urlString);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, deepLinkToLaunchOnArrival, getApplicationContext(), GameListActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing game list activity in the task and removes
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void doneBoostSelection(List<BoostType> boosts, BoostSelectionFragment listener)
    {
        // Does nothing when no selection fragment is held.
        if (mChooseBoostsFragment != null){
            GameManager gm = ManagerRegistry.getGameCenter().getCurrentGameManager();
            if(gm != null && gm.isFastPlayTournamentGame()){
                ManagerRegistry.getTournamentFastPlayManager().resetPauseTimeRemaining();
            }
            
            // The chosen boosts go to the game fragment before the selection screen is removed.
            getRootFragment().setSelectedBoosts(boosts, false);
            dismissFragment(mChooseBoostsFragment);
            mChooseBoostsFragment = null;
        }
    }

    @Override
    public void onCancel(BoostSelectionFragment listener)
    {
        // Cancelling boost selection leaves the game for the game list.
        goToGamesList(null); ;
    }

    @Override
    public void showBoostHelp(BoostSelectionFragment listener){
        if(mBoostHelpFragment == null){
            mBoostHelpFragment = new BoostHelpFragment();
            showFragment(mBoostHelpFragment);
        }
    }
    
    @Override
    public void dismissBoostHelp() {
        if (mBoostHelpFragment != null){
            dismissFragment(mBoostHelpFragment);
            mBoostHelpFragment = null;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any returning result clears the flag, not only one from a results screen.
        super.onActivityResult(requestCode, resultCode, data);

        //reset the flag if the round results returned.
        mGameFinished = false;
    }
    
    protected void showLogin(boolean showNotNowButton) {
        // With the not-now option the FTUE game is deleted before leaving.
        if(showNotNowButton) {
            //remove the current FTUE Game.
            ManagerRegistry.getGameCenter().deleteFTUEGame();
        }
        goToGamesList(null);
    }    
    
    protected boolean isFTUEMode(){
        return getIntent().getBooleanExtra("ftueMode", false);
    }

    @Override
    public void onClose() {
        finish();
    }
    
    @Override
    public void finish() {
        // Runs on every path that closes the activity, including tournament state changes,
        // showRoundDetails and goToGamesList.
        WatchToEarnManager watchToEarnManager = watchToEarnManager().get();
        if (watchToEarnManager != null) {
            watchToEarnManager.destroyAd();
        }
        
        super.finish();
    }

    private long getTournamentId() {
        return getIntent().getLongExtra("tournamentId", -1);        
    }

    private boolean isTournamentMode() {
        // -1 is the default when the intent carries no tournamentId extra.
        return getTournamentId() != -1;
    }
}
