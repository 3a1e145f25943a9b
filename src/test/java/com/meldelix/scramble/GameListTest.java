package com.meldelix.scramble;

import static com.meldelix.scramble.AppDriver.await;
import static com.meldelix.scramble.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.meldelix.scramble.AppDriver.Result;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleGameCenter;
import com.meldelix.scramble.appmodel.sync.WFSyncService;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFGame$WFGameCreationType;
import com.meldelix.scramble.datamodel.WFGame$WFGameDisplayState;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.server.GameServerStandIn;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.gamelist.GameListAdapter;
import com.meldelix.scramble.ui.gamelist.GameListFragment;
import com.meldelix.scramble.ui.launch.MainActivity;
import com.meldelix.scramble.ui.settings.OptionsActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The game list, creating, hiding and rematching games, nudging and deep links, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameListTest {
    private GameServerStandIn server;
    private ActivityController<GameListActivity> screen;
    private final ScrambleGameCenter games = ManagerRegistry.getGameCenter();

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start();
        // Each test's server numbers users and games from the start again: forget earlier tests' games.
        ManagerRegistry.getNotificationManager().deleteAllData();
    }

    @After
    public void stopServer() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    /** Signs up and waits for the game token the API calls carry (not the one a former user left cached). */
    private static long signUp(String login) throws Exception {
        String former = Services.getSessionManager().getString("PRBVENTQUEST", null);
        long id = AppDriver.signUp(login).getUserId();
        waitFor(() -> EosManager.getInstance().hasGameToken() && !EosManager.getInstance().getGameToken().equals(former));
        // This test's fresh server refused the former user's calls, which asked for a data reset: forget it.
        Services.getSessionManager().putBoolean("DbReset", false);
        return id;
    }

    private WFGame createAgainst(String rival) throws Exception {
        long rivalId = AppDriver.opponent(server, rival).get("id").getAsLong();
        Result<WFGame> created = new Result<>();
        games.createGameAgainstUser(rivalId, created, WFGame$WFGameCreationType.UserName);
        assertNotNull(String.valueOf(await(created).error), created.value);
        return created.value;
    }

    /** The game list screen's own list fragment (its refresh timer stops when the screen is destroyed). */
    private GameListFragment openList() {
        screen = Robolectric.buildActivity(GameListActivity.class).setup();
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof GameListFragment) {
                return (GameListFragment) f;
            }
        }
        throw new AssertionError("no game list");
    }

    private JsonArray serverGames(String token) {
        try {
            return AppDriver.call(server, "GET", "/games", token, null).getAsJsonArray("games");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void gameListShowsAGameAfterItsSyncs() throws Exception {
        signUp("lister");
        WFGame game = createAgainst("rival");
        Result<GameManager> current = new Result<>();
        games.setCurrentGame(game, current);
        GameManager manager = await(current).value;
        // A game enters the list once its first round is played (a move gives it its display state).
        manager.setGameboardWords();
        manager.setInitialBoosts(new ArrayList<>());
        manager.guessWord(manager.getAllWords(0).get(0).mPath);
        manager.endCurrentTurn(true, false);
        waitFor(() -> games.getGame(game.getGameId()).isTheirTurn());

        ActivityController<GameListActivity> screen = Robolectric.buildActivity(GameListActivity.class).setup();
        GameListActivity activity = screen.get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GameListFragment) {
                ((GameListFragment) f).onPullToRefresh(false);
            }
        }
        // The list's Standard sync and the pull-to-refresh Force sync both go to the sync service.
        Intent sync;
        while ((sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (WFSyncService.class.getName().equals(sync.getComponent().getClassName())) {
                Robolectric.buildService(WFSyncService.class, sync).create().startCommand(0, 1);
            }
        }
        ListView list = (ListView) activity.findViewById(R.id.game_list);
        waitFor(() -> ((GameListAdapter) list.getAdapter()).findRowIndexForGame(game.getGameId()) >= 0);
        screen.pause().stop().destroy(); // stops its refresh timer
    }

    @Test
    public void createAGameAgainstAChosenUserAndMakeItCurrent() throws Exception {
        AppDriver.signUp("challenger");
        WFGame game = createAgainst("chosen");
        Result<GameManager> current = new Result<>();
        games.setCurrentGame(game, current);
        assertNotNull(String.valueOf(await(current).error), current.value);
        assertEquals(game.getGameId(), games.getCurrentGameId());
    }

    @Test
    public void nudgeReachesTheServerAndMarksTheGame() throws Exception {
        AppDriver.signUp("nudger");
        WFGame game = createAgainst("sleeper");
        Result<Void> nudged = new Result<>();
        games.nudgeGame(game, nudged);
        assertNull(await(nudged).error);
        assertNotNull(games.getGame(game.getGameId()).getNudgeTimestamp());
    }

    @Test
    public void smartMatchFromTheListJoinsAWaitingRandomGame() throws Exception {
        signUp("matcher");
        String rival = AppDriver.opponent(server, "waiter").get("token").getAsString();
        AppDriver.call(server, "POST", "/games", rival, "{}");
        GameListFragment list = openList();
        list.onSmartMatchClicked(false, true);
        list.onPositiveButtonClicked(142, null); // the confirm dialog's OK
        waitFor(() -> serverGames(rival).get(0).getAsJsonObject().getAsJsonArray("users").size() == 2);
    }

    @Test
    public void deleteFromTheListHidesTheGame() throws Exception {
        signUp("hider");
        WFGame game = createAgainst("hidden");
        openList().onGameDeleteClicked(game.getGameId());
        waitFor(() -> games.getGame(game.getGameId()).getDisplayState() == WFGame$WFGameDisplayState.HIDDEN);
    }

    @Test
    public void rematchOfAFinishedGameCreatesANewGameOnTheServer() throws Exception {
        signUp("loser");
        WFGame game = createAgainst("winner");
        Result<GameManager> current = new Result<>();
        games.setCurrentGame(game, current);
        games.submitResignMove(await(current).value);
        waitFor(() -> games.getGame(game.getGameId()).isGameOver());
        openList().onRematchClicked(games.getGame(game.getGameId()));
        waitFor(() -> serverGames(EosManager.getInstance().getGameToken()).size() == 2);
    }

    @Test
    public void okOnTheDataResetPromptWipesTheDataAndTheRequest() throws Exception {
        signUp("resetter");
        WFGame game = createAgainst("forgotten");
        // As a call the server refuses asks for it (ScrambleUserCenter.clearAuthenticatedUser(true)).
        Services.getSessionManager().putBoolean("DbReset", true);
        openList().onPositiveButtonClicked(50, null); // the reset prompt's OK
        waitFor(() -> games.getGame(game.getGameId()) == null);
        assertFalse(ManagerRegistry.getUtilityCenter().isDBResetRequested());
        assertNull(ManagerRegistry.getUserCenter().getCurrentUserSafe());
    }

    @Test
    public void settingsDeepLinkOpensTheSettings() throws Exception {
        signUp("linker");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("scramble://open?launchAction=showSettings"));
        Robolectric.buildActivity(MainActivity.class, link).setup();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameListActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(GameListActivity.class, home).setup();
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null && OptionsActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
