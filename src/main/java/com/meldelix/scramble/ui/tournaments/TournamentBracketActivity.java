/*
 * Hosts a tournament's bracket screen and swaps its fragments as the tournament state changes.
 * start passes the tournament id as an Intent extra; onCreate reads it, and it is forwarded to
 * every fragment and to the game activity. The activity is registered on the EventBus only while
 * resumed. onResume first replays the tournament center's current state, and each later
 * TournamentStateChangedEvent goes through handleGameStateChange. That handler dismisses overlays
 * and then runs round actions on the bracket fragment, shows the bracket, or launches the game
 * activity. The versus, boost and boost-help fragments are each held in a field that is non-null
 * only while shown, which stops duplicates from being added.
 */
package com.meldelix.scramble.ui.tournaments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;

import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.events.tournaments.TournamentStateChangedEvent;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.boost.BoostHelpFragment;
import com.meldelix.scramble.ui.boost.BoostHelpFragment.BoostHelpFragmentListener;
import com.meldelix.scramble.ui.boost.BoostSelectionFragment;
import com.meldelix.scramble.ui.boost.BoostSelectionFragment.TournamentBoostFragmentListener;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;

import java.util.List;
import de.greenrobot.event.EventBus;

public class TournamentBracketActivity extends BaseActivity implements BoostHelpFragmentListener,
        TournamentBoostFragmentListener {
    /**
     * -1 stands for no id; it is also the fallback when the extra is missing.
     */
    private long mTournamentId = -1L;
    private TournamentVersusFragment mVersusFragment;
    private TournamentBracketFragment mBracketFragment;
    private BoostSelectionFragment mBoostFragment; // for tournament boosts
    private BoostHelpFragment mBoostHelpFragment; // for tournament boosts

    public static void start (Context context, long tournamentId) {
        Intent intent = new Intent(context, TournamentBracketActivity.class);
        intent.putExtra("tournamentId", tournamentId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(R.style.ThemeTournamentBracketActivity);
        setContentView(getActivityLayoutId());
        // Keeps the screen awake for as long as the bracket window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        mTournamentId = getIntent().getLongExtra("tournamentId", -1);
        loadInitialFragment();
        // When no new root was built through newFragment, the field is still null, so it is taken
        // from the root fragment already in place.
        if (mBracketFragment == null) {
            BaseFragment current = getRootFragment();
            if (current instanceof TournamentBracketFragment) {
                mBracketFragment = (TournamentBracketFragment) current;
            }
        }
        
        // Paired with resumeApp(false) in onDestroy.
        ScrambleApplication.pauseApp(false);
    }
    
    @Override
    protected void onDestroy() {
        // Clean up the bracket, boost and versus fragments
        dismissFragments(true, true, true);
        
        ScrambleApplication.resumeApp(false);
        
        super.onDestroy();
    }
    
    @Override
    protected void setupActionBar() {
        attemptHideSupportActionBar();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Returning false suppresses the panel menu for this screen.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Replaying the current state covers changes that arrived while unregistered. The true
        // flag lets a game board launched from here receive the saved pause time.
        handleGameStateChange(ManagerRegistry.getTournamentCenter().getCurrentStateEvent(mTournamentId), true);
        
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread method name, so
     * fragment changes are done on the UI thread.
     */
    public void onEventMainThread(TournamentStateChangedEvent event) {
        handleGameStateChange(event, false);
    }

    /**
     * A null event does nothing. A dead player always sees the bracket. Otherwise, states 1 and 2
     * run round actions on the bracket fragment, state 3 launches the game, and any other state
     * shows the bracket.
     */
    private void handleGameStateChange(TournamentStateChangedEvent event, boolean onResume) {
        if (event != null) {
            if (!event.mAlive) {
                // Show bracket
                showBracket(event.mRound);
            } else if (event.mState == 1) {
                dismissFragments(false, true, true);
                // mBracketFragment must be set here; it is cleared only by dismissFragments with
                // includeBracket true, which is called only from onDestroy.
                mBracketFragment.startRoundActions(event.mAlive, event.mRound, true);
            } else if (event.mState == 2) {
                // Unlike state 1, this keeps the versus fragment on screen and dismisses only the
                // boost overlays.
                dismissFragments(false, false, true);
                mBracketFragment.startRoundActions(true, event.mRound, false);
            } else if (event.mState == 3) {
                // Load Game screen
                dismissFragments(false, true, true);
                // Only the state replayed on resume passes its pause time; live events pass -1.
                int pauseTimeMs = onResume ? event.mPauseTime : -1;
                showGameBoard(event.mRound, event.mBoosts, pauseTimeMs);
            } else {
                showBracket(event.mRound);
            }
        }
    }

    /**
     * Each dismissed field is nulled so that the matching show method can create a fresh instance
     * later. The includeBoosts flag covers both the boost selection and boost help fragments.
     */
    private void dismissFragments(boolean includeBracket, boolean includeVersus, boolean includeBoosts) {
        if (includeBoosts && mBoostFragment != null) {
            dismissFragment(mBoostFragment);
            mBoostFragment = null;
        }
        if (includeVersus && mVersusFragment != null) {
            dismissFragment(mVersusFragment);
            mVersusFragment = null;
        }
        if (includeBracket && mBracketFragment != null) {
            dismissFragment(mBracketFragment);
            mBracketFragment = null;
        }
        if (includeBoosts && mBoostHelpFragment != null) {
            dismissFragment(mBoostHelpFragment);
            mBoostHelpFragment = null;
        }
    }

    @Override
    protected BaseFragment newFragment() {
        // Keeping the created root in mBracketFragment gives the state handlers a reference to it.
        mBracketFragment = new TournamentBracketFragment();
        Bundle args = new Bundle();
        args.putLong("tournamentId", mTournamentId);
        mBracketFragment.setArguments(args);
        return mBracketFragment;
    }
    
    private void showGameBoard(int round, List<BoostType> boostTypes, int pauseTime) {
        Intent gameIntent = new Intent(this, ScrambleGameActivity.class);
        // These flags bring an existing ScrambleGameActivity in the task to the front instead of
        // stacking a second one.
        gameIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The boost list is passed as the single string produced by BoostType.convertToString.
        gameIntent.putExtra("com.meldelix.scramble.tournamentboost.selection", BoostType.convertToString(boostTypes));
        gameIntent.putExtra("tournamentId", mTournamentId);
        gameIntent.putExtra("tournamentRound", round);
        gameIntent.putExtra("pauseTime", pauseTime);
        startActivity(gameIntent);
    }

    private void showBracket(int round) {
        // The bracket fragment stays; only the versus and boost overlays are closed before it
        // shows the round.
        dismissFragments(false, true, true);
        mBracketFragment.showBracket(round);
    }

    public void showTournamentVersusFragment(int round, long userIdPlayer1, long userIdPlayer2,
            String tournamentTableName) {
        // Ignored while a versus fragment is already showing. The same animation is given for both
        // enter and exit.
        if (mVersusFragment == null) {
            Bundle args = new Bundle();
            args.putLong("com.meldelix.scramble.versus.user_id_left", userIdPlayer1);
            args.putLong("com.meldelix.scramble.versus.user_id_right", userIdPlayer2);
            args.putString("com.meldelix.scramble.versus.tournament_table_name", tournamentTableName);
            args.putLong("tournamentId", mTournamentId);
            args.putInt("tournamentRound", round);
            
            mVersusFragment = new TournamentVersusFragment();
            mVersusFragment.setArguments(args);
            showFragment(mVersusFragment, R.anim.tournament_versus_transition_in,
                    R.anim.tournament_versus_transition_in);
        }
    }

    public void showTournamentBoostFragment(int round) {
        if (mBoostFragment == null) {
            Bundle args = new Bundle();
            args.putBoolean("com.meldelix.scramble.boost.tournament_mode", true);
            args.putLong("tournamentId", mTournamentId);
            args.putInt("tournamentRound", round);
            // The current game's boosts are serialized into one string argument.
            args.putString("tournamentBoosts", BoostType
                    .convertToString(ManagerRegistry.getTournamentCenter().getBoostsForCurrentGame(mTournamentId)));

            mBoostFragment = new BoostSelectionFragment();
            mBoostFragment.setArguments(args);
            showFragment(mBoostFragment, R.anim.tournament_versus_transition_in,
                    R.anim.tournament_versus_transition_in);
            
            int timePerGame = WFGame
                    .parseTotalGameTime(ManagerRegistry.getTournamentCenter().getGameForCurrentRound(mTournamentId));
            // The player update is sent only when a positive total game time is parsed from the
            // current round's game.
            if (timePerGame > 0) {
                ManagerRegistry.getTournamentCenter().sendPlayerUpdate(mTournamentId, timePerGame, false, false,
                        false, 0, true);
            }
            
            // The boost screen replaces the versus screen, so the versus fragment is dismissed
            // after the boost fragment is shown.
            if (mVersusFragment != null) {
                dismissFragment(mVersusFragment);
                mVersusFragment = null;
            }
        }
    }
    
    /**
     * Both selection callbacks are no-ops in this activity.
     */
    @Override
    public void doneBoostSelection(List<BoostType> boosts, BoostSelectionFragment boostSelFragment) {
    }
    
    @Override
    public void onCancel(BoostSelectionFragment boostSelFragment) {
    }
    
    @Override
    public void showBoostHelp(BoostSelectionFragment boostsSelFragment) {
        // At most one help fragment is shown at a time; dismissBoostHelp clears the field so it
        // can be shown again.
        if (mBoostHelpFragment == null) {
            mBoostHelpFragment = new BoostHelpFragment();
            showFragment(mBoostHelpFragment);
        }
    }

    @Override
    public void dismissBoostHelp() {
        if (mBoostHelpFragment != null) {
            dismissFragment(mBoostHelpFragment);
            mBoostHelpFragment = null;
        }
    }

    protected void exitTournament() {
        // Finishing leads to onDestroy, which dismisses every fragment and calls resumeApp(false).
        finish();
    }
}
