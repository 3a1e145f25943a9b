/*
 * Hosts a set of debug screens: on creation it loads a layout and swaps a DebugFragment into its
 * fragment container, then offers protected helpers that build other screens from made-up data.
 * startSoloGame builds a solo game against the coach user and wraps it in a game manager before
 * handing it to a start screen. showTournamentVersus fills a Bundle for a versus screen, and the
 * two boost helpers pass an empty Bundle. Each helper goes through the inherited showFragment.
 */
package com.meldelix.scramble.test;


import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.GameData;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.boost.BoostHelpFragment;
import com.meldelix.scramble.ui.boost.BoostSelectionFragment;
import com.meldelix.scramble.ui.gamestart.GameStartFragment;
import com.meldelix.scramble.ui.tournaments.TournamentVersusFragment;
import com.meldelix.scramble.util.SoloModeHelper;

public class DebugActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before the transaction so that fragment_container exists when
        // the committed replace runs.
        setContentView(R.layout.debug_activity);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // replace, not add, removes any fragment already in the container, so only the new
        // DebugFragment remains even if one was restored.
        fragmentTransaction.replace(R.id.fragment_container, new DebugFragment());
        fragmentTransaction.commit();
    }

    @Override
    protected int getActionBarLayout() {
        return R.layout.action_bar_debug_menu;
    }

    @Override
    protected BaseFragment newFragment() {
        // No fragment is offered here; the activity's content comes from the transaction in
        // onCreate.
        return null;
    }

    @Override
    public String getActionBarTitle() {
        return "Debug";
    }

    protected void startSoloGame() {
        GameStartFragment gameStartFragment = new GameStartFragment();
        // Asks for three random boards whose length is taken from the sample string, which is 16
        // characters, so the sample only sets the board size.
        GameData gameData = GameManager.buildNewGameData(GameData.GameType.SoloMode,
                30,
                ManagerRegistry.getUtilityCenter().getRandomGameBoardStrings(3, "TOMERIASALECEBOX".length()));
        // The coach user's id and short display name fill the opponent fields of the new game.
        WFUser scrambleCoach = ManagerRegistry.getUserCenter().getScrambleCoachUser();

        // generate new game object
        WFGame game = new WFGame(SoloModeHelper.negativeCurrentTimeMillis(),
                -1L,
                scrambleCoach.getUserId(),
                scrambleCoach.getShortDisplayName(),
                gameData,
                WFGame.WFGameCreationType.SoloMode);
        // create game manager from game
        GameManager gameManager = ManagerRegistry.getGameCenter().constructGameManager(game, false, -1);
        // The manager is set on the fragment before showFragment, so the start screen has a game
        // when it is shown.
        gameStartFragment.setGameManager(gameManager);
        showFragment(gameStartFragment);
    }

    protected void showTournamentVersus() {
        // args
        long leftUser = ManagerRegistry.getUserCenter().getCurrentUserId();
        // Both sides use the current user's id, so the same player appears on the left and the
        // right.
        long rightUser = ManagerRegistry.getUserCenter().getCurrentUserId();
        // A -1 tournament id, the table name "test" and round 1 give the screen a made-up
        // tournament context.
        long tournamentId = -1;
        String tableName = "test";
        // create fragment and pass in arguments
        Bundle args = new Bundle();
        args.putLong("com.meldelix.scramble.versus.user_id_left", leftUser);
        args.putLong("com.meldelix.scramble.versus.user_id_right", rightUser);
        args.putString("com.meldelix.scramble.versus.tournament_table_name", tableName);
        // The keys are written inline, so a change to any of them has to be made wherever they are
        // read as well.
        args.putLong("tournamentId", tournamentId);
        args.putInt("tournamentRound", 1);
        TournamentVersusFragment tournamentVersusFragment = new TournamentVersusFragment();
        tournamentVersusFragment.setArguments(args);
        // The same animation resource is passed for both transition arguments.
        showFragment(tournamentVersusFragment,
                R.anim.tournament_versus_transition_in,
                R.anim.tournament_versus_transition_in);
    }

    protected void showBoostSelection() {
        // create fragment and pass in arguments
        Bundle args = new Bundle();
        BoostSelectionFragment boostSelectionFragment = new BoostSelectionFragment();
        // An empty Bundle still gives the fragment a non-null arguments object, just with no keys.
        boostSelectionFragment.setArguments(args);
        showFragment(boostSelectionFragment);
    }

    protected void showBoostHelp() {
        // create fragment and pass in arguments
        Bundle args = new Bundle();
        BoostHelpFragment boostHelpFragment = new BoostHelpFragment();
        // As with boost selection, the arguments are an empty, non-null Bundle.
        boostHelpFragment.setArguments(args);
        showFragment(boostHelpFragment);
    }
}
