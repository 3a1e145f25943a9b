/*
 * Checks that the app's game center turns server failures into the right WFAppModelErrorCode and
 * that the background sync service brings in a game made on the server by another user. Each test
 * signs up through AppDriver, creates an opponent straight on the inherited local server, then
 * drives the app through ManagerRegistry's game center. Results come back asynchronously, so each
 * test blocks with AppDriver.await or polls with waitFor. The second test stops the shared server
 * field and replaces it with a fresh one.
 */
package com.meldelix.scramble;

import static com.meldelix.scramble.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFGameCenterObserver;
import com.meldelix.scramble.appmodel.WFSyncResult;
import com.meldelix.scramble.appmodel.sync.WFSyncService;
import com.meldelix.scramble.appmodel.sync.WFSyncService.SyncServicePollType;
import com.meldelix.scramble.appmodel.sync.WFSyncServiceManager;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.datamodel.WFUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Server commands: a refused move's error code, a dropped connection and an unknown token, and the background game sync. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest extends ServerFixture {
    @Test
    public void refusedMoveIsReportedAsInvalidMove() throws Exception {
        AppDriver.signUp("resigner");
        long rivalId = AppDriver.opponent(server, "rival").get("id").getAsLong();
        AppDriver.Result<WFGame> created = new AppDriver.Result<>();
        ManagerRegistry.getGameCenter().createGameAgainstUser(rivalId, created, WFGame.WFGameCreationType.UserName);
        WFGame game = AppDriver.await(created).value;
        // A one-element array lets the anonymous observer write to an effectively final local. It
        // stays null until an error is reported, which is the condition waitFor polls.
        WFAppModelErrorCode[] reported = new WFAppModelErrorCode[1];
        ManagerRegistry.getGameCenter().addObserver(new WFGameCenterObserver() {
            public void onRefresh(WFSyncResult result) { }
            public void onRefreshError(WFAppModelErrorCode errorCode, String errorMessage) { }
            public void onSubmitMoveStarted(WFMove move) { }
            public void onSubmittedMove(WFMove move) { }
            // This is the only callback that records anything.
            public void onSubmitMoveError(WFMove move, WFAppModelErrorCode errorCode, String errorMessage, boolean causedOutOfSync) {
                reported[0] = errorCode;
            }
        });
        // The player's other device resigns first, so the app's own first move is refused there (412).
        String login = Base64.getEncoder().encodeToString("resigner@example.com:secret1".getBytes(StandardCharsets.UTF_8));
        // This post goes straight to the server with the same user's Basic credentials and
        // bypasses the app. The server's game state therefore changes while the app's local copy
        // does not.
        AppDriver.call(server, "POST", "/moves", login, "{\"move\":{\"game_id\":" + game.getGameId() + ",\"from_x\":99}}");
        // Order matters here. The app's resign must reach the server after the direct post, so the
        // server refuses it and the observer receives the mapped error code.
        ManagerRegistry.getGameCenter().submitResignMove(game);
        waitFor(() -> reported[0] != null);
        assertEquals(WFAppModelErrorCode.InvalidMove, reported[0]);
    }

    @Test
    public void droppedConnectionAndUnknownTokenReachTheErrorCallback() throws Exception {
        AppDriver.signUp("dropped");
        long rivalId = AppDriver.opponent(server, "rival").get("id").getAsLong();
        // With the server stopped before the request, the call fails at connection level.
        // AppDriver.await then returns a Result whose error field, not its value, holds
        // NoConnection.
        server.stop();
        AppDriver.Result<WFGame> dropped = new AppDriver.Result<>();
        ManagerRegistry.getGameCenter().createGameAgainstUser(rivalId, dropped, WFGame.WFGameCreationType.UserName);
        assertEquals(WFAppModelErrorCode.NoConnection, AppDriver.await(dropped).error);
        // A fresh server knows none of the old sessions: the stored token is refused (401).
        server = LocalServer.start();
        AppDriver.Result<WFGame> refused = new AppDriver.Result<>();
        ManagerRegistry.getGameCenter().createGameAgainstUser(rivalId, refused, WFGame.WFGameCreationType.UserName);
        assertEquals(WFAppModelErrorCode.UnauthorizedAccess, AppDriver.await(refused).error);
    }

    @Test
    public void backgroundSyncFetchesTheOpponentsNewGame() throws Exception {
        WFUser me = AppDriver.signUp("syncer");
        JsonObject rival = AppDriver.opponent(server, "rival");
        // The rival creates the game over the server's API using its own token, so the app cannot
        // know about it until a sync runs. The id from the response is what the final wait looks
        // for.
        long gameId = AppDriver.call(server, "POST", "/games?opponent_id=" + me.getUserId(), rival.get("token").getAsString(), "{}")
                .get("id").getAsLong();

        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric a started service is only recorded, not run. The next two lines take
        // the recorded intent and run the service's create and start command by hand.
        WFSyncServiceManager.getInstance().doSync(app, SyncServicePollType.Force);
        Intent sync = shadowOf(app).getNextStartedService();
        Robolectric.buildService(WFSyncService.class, sync).create().startCommand(0, 1);
        long rivalId = rival.get("id").getAsLong();
        // (the game center's cache outlives a test's app: wait for this server's game, not a stale one)
        waitFor(() -> ManagerRegistry.getGameCenter().getGame(gameId) != null
                && ManagerRegistry.getGameCenter().getGame(gameId).getOpponentId() == rivalId);
    }
}
