/*
 * Checks that game and config data written on the app's side read back as expected. A game created
 * through the game center is looked up again through a separate GameDataStore on the same
 * database. Properties put on the fixture server's config, or sent at sign-up, show up in
 * ScrambleAppConfig and the tutorial manager once a fetch has completed.
 */
package com.meldelix.scramble;

import static com.meldelix.scramble.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.remoteservice.ThreadMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The games table of the app's database, and the remote config. */
@RunWith(RobolectricTestRunner.class)
public class DataConfigTest extends ServerFixture {
    @Test
    public void gamesTableStoresAGameAndReadsItBack() {
        WFGame game = new WFGame(4711, 21, 22, "Rival", null, WFGame.WFGameCreationType.Rematch);
        assertTrue(ManagerRegistry.getGameCenter().createGame(game));

        GameDataStore games = new GameDataStore();
        // The store must be opened on the database the game center writes to, or the lookup by
        // server id 4711 finds no row.
        games.setDatabaseName(RuntimeEnvironment.getApplication(), "WFDatabase");
        // Server id 4711, creator 21 and opponent 22 are the values handed to the WFGame
        // constructor above, so each assertion below checks one field's round trip.
        WFGame read = games.findByServerId(4711);
        assertEquals("Rival", read.getOpponentName());
        assertEquals(22, read.getOpponentId());
        assertEquals(21, read.getCreatedByUserId());
    }

    @Test
    public void fetchedConfigChangesTheAppConfig() throws Exception {
        server.config.addProperty("EosEnabled", true);
        ManagerRegistry.getUtilityCenter().fetchConfig(ThreadMode.BackgroundThreadCallbackToUI);
        // The fetch reports back on the UI thread, so the test waits until the flag set above is
        // visible rather than asserting at once.
        waitFor(ScrambleAppConfig::isEOSEnabled);
    }

    @Test
    public void aTutorialNotInTheDevicesLanguageLeavesTheOthersToShow() throws Exception {
        server.config.addProperty("tutorial", "[{\"tutorialName\":\"news\",\"tutorialVersion\":1,\"en\":{\"title\":\"News\",\"pages\":[]}},"
                + "{\"tutorialName\":\"nouveau\",\"tutorialVersion\":2,\"fr\":{\"title\":\"Nouveau\",\"pages\":[]}}]");
        // EosEnabled is set only so the wait below has a signal that the fetch carrying the
        // tutorial list has landed.
        server.config.addProperty("EosEnabled", true);
        ManagerRegistry.getUtilityCenter().fetchConfig(ThreadMode.BackgroundThreadCallbackToUI);
        waitFor(ScrambleAppConfig::isEOSEnabled);
        // One tutorial has English text and the other only French; valid data is still expected,
        // so the entry without the device's language must not spoil the list.
        assertTrue(ManagerRegistry.getTutorialPopupManager().hasValidTutorialData());
    }

    @Test
    public void signingInFetchesTheExperimentVariantTheServerAssigns() throws Exception {
        JsonObject variables = new JsonObject();
        variables.addProperty("daily_challenge", 1);
        variables.addProperty("create_game", 2);
        signUpWithPostTurnLayout("tester", variables);
        // The expected order follows the values 1 and 2 given to the two cells.
        assertEquals(Arrays.asList("daily_challenge", "create_game"), ScrambleAppConfig.getPostTurnUXCellOrder());
    }
}
