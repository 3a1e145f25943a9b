package com.meldelix.scramble;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.sync.WFSyncService.SyncServicePollType;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.server.GameServerStandIn;

import org.junit.After;
import org.junit.Before;

/** Starts the game server's stand-in before each test (LocalServer) and stops it after. */
public abstract class ServerFixture {
    protected GameServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void stopServer() throws InterruptedException {
        AppDriver.settle(); // the test's own calls end on its own server
        server.stop();
    }

    /** The server assigns a post-turn layout (cell name to position); a new user signs up and syncs until the app has it. */
    protected void signUpWithPostTurnLayout(String login, JsonObject positions) throws Exception {
        JsonObject variant = new JsonObject();
        variant.addProperty("variant", "variant_1");
        variant.add("variables", positions);
        JsonArray variants = new JsonArray();
        variants.add(variant);
        server.experiments.add("swf_post_turn_ux", variants);
        server.config.addProperty("EosEnabled", true);
        ManagerRegistry.getUtilityCenter().fetchConfig(ThreadMode.BackgroundThreadCallbackToUI);
        AppDriver.waitFor(ScrambleAppConfig::isEOSEnabled);

        AppDriver.signUp(login);
        AppDriver.waitFor(EosManager.getInstance()::hasGameToken);
        ManagerRegistry.getGameCenter().refreshState(SyncServicePollType.Force); // as the game list's pull to refresh
        AppDriver.waitFor(ScrambleAppConfig::isPostTurnUXEnabled);
    }
}
