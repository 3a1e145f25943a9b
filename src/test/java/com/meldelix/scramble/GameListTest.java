package com.meldelix.scramble;

import static com.meldelix.scramble.AppDriver.await;
import static com.meldelix.scramble.AppDriver.laidOut;
import static com.meldelix.scramble.AppDriver.started;
import static com.meldelix.scramble.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.AppDriver.Result;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.ScrambleGameCenter;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.appmodel.WFGameOverReason;
import com.meldelix.scramble.appmodel.sync.WFSyncService;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.appmodel.sync.WFSyncService.SyncServicePollType;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUserData;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.common.TermsOfServiceActivity;
import com.meldelix.scramble.ui.friendsnavigator.FriendsNavigatorActivity;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.gameend.GameEndActivity;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.gamescore.GameScoreActivity;
import com.meldelix.scramble.ui.gamelist.GameListAdapter;
import com.meldelix.scramble.ui.gamelist.GameListBuilder.GameRowDataSectionHeader;
import com.meldelix.scramble.ui.gamelist.GameListFragment;
import com.meldelix.scramble.ui.launch.MainActivity;
import com.meldelix.scramble.ui.settings.OptionsActivity;
import com.meldelix.scramble.ui.store.SWFStoreActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The game list, creating, hiding and rematching games, nudging and deep links, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameListTest extends ServerFixture {
    private ActivityController<GameListActivity> screen;
    private final ScrambleGameCenter games = ManagerRegistry.getGameCenter();
    private JsonObject rival;

    @Before
    public void forgetEarlierGames() throws Exception {
        // Each test's server numbers users and games from the start again: forget earlier tests' games.
        ManagerRegistry.getNotificationManager().deleteAllData();
    }

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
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
        this.rival = AppDriver.opponent(server, rival);
        Result<WFGame> created = new Result<>();
        games.createGameAgainstUser(this.rival.get("id").getAsLong(), created, WFGame.WFGameCreationType.UserName);
        assertNotNull(String.valueOf(await(created).error), created.value);
        return created.value;
    }

    /** Plays the game's first round: the opponent's move next. */
    private WFGame playFirstRound(WFGame game) throws Exception {
        Result<GameManager> current = new Result<>();
        games.setCurrentGame(game, current);
        GameManager manager = await(current).value;
        manager.setInitialBoosts(new ArrayList<>());
        manager.guessWord(manager.getAllWords(0).get(0).mPath);
        manager.endCurrentTurn(true, false);
        waitFor(() -> games.getGame(game.getGameId()).isTheirTurn());
        waitFor(() -> serverGame(game).getAsJsonArray("moves").size() > 0); // the app sends it in the background
        return game;
    }

    /** The game list screen's own list fragment (its refresh timer stops when the screen is destroyed). */
    private GameListFragment openList() {
        screen = Robolectric.buildActivity(GameListActivity.class).setup();
        return list();
    }

    private GameListFragment list() {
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

    /** The game as the server holds it for the signed-in player. */
    private JsonObject serverGame(WFGame game) {
        for (JsonElement g : serverGames(EosManager.getInstance().getGameToken())) {
            if (g.getAsJsonObject().get("id").getAsLong() == game.getGameId()) {
                return g.getAsJsonObject();
            }
        }
        throw new AssertionError("no game " + game.getGameId());
    }

    @Test
    public void gameListShowsAGameAfterItsSyncsAndTappingItOpensTheScreenItsStateCallsFor() throws Exception {
        signUp("lister");
        WFGame game = playFirstRound(createAgainst("rival"));
        WFGame over = resign(createAgainst("victor"));
        showRows(openList(), game, over);
        laidOut(screen.get().findViewById(R.id.token_count)); // the energy bar, one row over the list: tokens and Get tokens
        laidOut(screen.get().findViewById(R.id.btn_get_tokens)).performClick();
        started(SWFStoreActivity.class);
        ListView list = (ListView) screen.get().findViewById(R.id.game_list);
        GameListAdapter adapter = (GameListAdapter) list.getAdapter();
        assertEquals("rival", String.valueOf(((TextView) shownRow(game, R.id.game_list_item_title)).getText()));
        assertEquals("victor", String.valueOf(((TextView) shownRow(over, R.id.game_list_item_title)).getText()));
        tap(list, adapter, game);
        started(GameScoreActivity.class); // their move: the score screen
        screen.pause().resume(); // back on the list, which stops ignoring taps while a game loads
        waitFor(() -> !adapter.isLoadingGame() && adapter.findRowIndexForGame(over.getGameId()) >= 0);
        tap(list, adapter, over);
        started(GameEndActivity.class); // over: the game end screen
    }

    /** Pulls the list to refresh, runs the syncs it starts (Robolectric only records them) and waits for the games' rows. */
    private static void showRows(GameListFragment fragment, WFGame... games) throws Exception {
        fragment.onPullToRefresh(false);
        // The list's Standard sync and the pull-to-refresh Force sync both go to the sync service.
        Intent sync;
        while ((sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (WFSyncService.class.getName().equals(sync.getComponent().getClassName())) {
                Robolectric.buildService(WFSyncService.class, sync).create().startCommand(0, 1);
            }
        }
        GameListAdapter adapter = (GameListAdapter) ((ListView) fragment.getView().findViewById(R.id.game_list)).getAdapter();
        for (WFGame game : games) {
            waitFor(() -> adapter.findRowIndexForGame(game.getGameId()) >= 0);
        }
    }

    /** A view of the game's row as the list lays it out on the screen, scrolled to it; it has size there. */
    private View shownRow(WFGame game, int viewId) throws Exception {
        ListView list = (ListView) screen.get().findViewById(R.id.game_list);
        View[] shown = new View[1];
        waitFor(() -> { // a sync that lands meanwhile rebuilds the rows
            int row = ((GameListAdapter) list.getAdapter()).findRowIndexForGame(game.getGameId());
            list.setSelection(row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View child = row < 0 || list.isLayoutRequested() ? null : list.getChildAt(row - list.getFirstVisiblePosition());
            shown[0] = child == null ? null : child.findViewById(viewId);
            return shown[0] != null;
        });
        return laidOut(shown[0]);
    }

    private static void tap(ListView list, GameListAdapter adapter, WFGame game) {
        int row = adapter.findRowIndexForGame(game.getGameId());
        list.performItemClick(adapter.getView(row, null, list), row, adapter.getItemId(row));
    }

    private WFGame resign(WFGame game) throws Exception {
        Result<GameManager> current = new Result<>();
        games.setCurrentGame(game, current);
        games.submitResignMove(await(current).value);
        waitFor(() -> games.getGame(game.getGameId()).isGameOver());
        waitFor(() -> serverGame(game).get("over").getAsBoolean());
        return game;
    }

    @Test
    public void anInviteesDeclineEndsTheGameAsDeclinedOnTheInvitersNextSync() throws Exception {
        signUp("inviter");
        WFGame game = playFirstRound(createAgainst("invitee"));
        String decline = "{\"move\":{\"game_id\":" + game.getGameId() + ",\"from_x\":97}}"; // as the invitee's app declines
        AppDriver.call(server, "POST", "/moves", rival.get("token").getAsString(), decline);
        games.refreshState(SyncServicePollType.Force); // the inviter's next sync
        waitFor(() -> games.getGame(game.getGameId()).isGameOver());
        Result<GameManager> current = new Result<>();
        games.setCurrentGame(game, current);
        assertEquals(WFGameOverReason.TheyDeclined, await(current).value.getGameOverReason());
        assertTrue("the server ends the game", serverGame(game).get("over").getAsBoolean());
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
    public void nudgeFromTheGameRowReachesTheServerAndMarksTheGame() throws Exception {
        server.config.addProperty("FirstNudgeTime", 0); // a game waiting on the opponent may be nudged at once
        ManagerRegistry.getUtilityCenter().fetchConfig(ThreadMode.BackgroundThreadCallbackToUI);
        waitFor(() -> WFAppConfig.getNudgeFirstTime() == 0);
        signUp("nudger");
        WFGame game = playFirstRound(createAgainst("sleeper"));
        showRows(openList(), game);
        shownRow(game, R.id.game_list_item_nudge).performClick();
        waitFor(() -> games.getGame(game.getGameId()).getNudgeTimestamp() != null);
    }

    @Test
    public void smartMatchFromTheListJoinsAWaitingRandomGameWhichCancelLeavesListedBesideANewGame() throws Exception {
        signUp("matcher");
        String rival = AppDriver.opponent(server, "waiter").get("token").getAsString();
        JsonObject board = new JsonObject(); // a random game as the rival's app asks for it
        board.addProperty("game_data", games.buildNewGameData(-1));
        AppDriver.call(server, "POST", "/games", rival, board.toString());
        WFGame fresh = createAgainst("friend"); // its first round not played
        GameListFragment list = openList();
        list.onSmartMatchClicked(false, true);
        list.onPositiveButtonClicked(142, null); // the confirm dialog's OK
        waitFor(() -> serverGames(rival).get(0).getAsJsonObject().getAsJsonArray("users").size() == 2);
        shownPrompt(list, 143).findViewById(R.id.AlertDialogFragment_negativeButton).performClick(); // New match: Cancel
        WFGame joined = games.getGame(serverGames(rival).get(0).getAsJsonObject().get("id").getAsLong());
        showRows(list, fresh, joined);
        assertEquals(list.getString(R.string.game_list_section_move_user), section(fresh));
        assertEquals(list.getString(R.string.game_list_section_move_opponent), section(joined)); // its creator plays first
    }

    /** The title of the list section the game's row stands in. */
    private String section(WFGame game) {
        GameListAdapter adapter = (GameListAdapter) ((ListView) screen.get().findViewById(R.id.game_list)).getAdapter();
        int row = adapter.findRowIndexForGame(game.getGameId());
        while (!(adapter.getItem(row) instanceof GameRowDataSectionHeader)) {
            row--;
        }
        return ((GameRowDataSectionHeader) adapter.getItem(row)).mSectionTitle;
    }

    @Test
    public void deleteFromTheListHidesTheGame() throws Exception {
        signUp("hider");
        WFGame game = createAgainst("hidden");
        openList().onGameDeleteClicked(game.getGameId());
        waitFor(() -> games.getGame(game.getGameId()).getDisplayState() == WFGame.WFGameDisplayState.HIDDEN);
    }

    @Test
    public void rematchFromAFinishedGamesRowCreatesANewGameOnTheServer() throws Exception {
        signUp("loser");
        WFGame game = resign(createAgainst("winner"));
        showRows(openList(), game);
        shownRow(game, R.id.game_list_item_rematch).performClick();
        waitFor(() -> serverGames(EosManager.getInstance().getGameToken()).size() == 2);
    }

    @Test
    public void aSecondTapOnRematchWhileTheFirstIsMadeStartsNoSecondGame() throws Exception {
        signUp("hasty");
        WFGame game = resign(createAgainst("winner"));
        showRows(openList(), game);
        View rematch = shownRow(game, R.id.game_list_item_rematch);
        rematch.performClick();
        rematch.performClick();
        started(ScrambleGameActivity.class); // the rematch opens
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(2, serverGames(EosManager.getInstance().getGameToken()).size());
    }

    @Test
    public void okOnTheDataResetPromptWipesTheDataAndTheRequest() throws Exception {
        signUp("resetter");
        WFGame game = createAgainst("forgotten");
        // As a call the server refuses asks for it (ScrambleUserCenter.clearAuthenticatedUser(true)).
        Services.getSessionManager().putBoolean("DbReset", true);
        openList().onPositiveButtonClicked(50, null); // the reset prompt's OK
        waitFor(() -> games.getGame(game.getGameId()) == null);
        // The reset ends in the logout's end on the list, which asks for a login next (and syncs) after the data is wiped.
        waitFor(() -> ManagerRegistry.getNotificationManager().getUserPreferences().mustPromptUserOnNextLogin());
        assertFalse(ManagerRegistry.getUtilityCenter().isDBResetRequested());
        assertNull(ManagerRegistry.getUserCenter().getCurrentUserSafe());
    }

    @Test
    public void aLinkOfEachSchemeReachesTheAppAndOpensTheScreenItNames() throws Exception {
        signUp("linker");
        open(ScrambleUtilityCenter.buildDeepLink(RuntimeEnvironment.getApplication(), MainActivity.LaunchAction.Settings), OptionsActivity.class);
        open(Uri.parse("wordstreak://open?action=store"), SWFStoreActivity.class);
    }

    /** Sends a link as Android does: a VIEW intent, resolved through the manifest's filters to the activity it launches. */
    private static void open(Uri link, Class<?> named) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        Robolectric.buildActivity(Class.forName(target.name).asSubclass(Activity.class), view.setClassName(target.packageName, target.name)).setup();
        Robolectric.buildActivity(GameListActivity.class, started(GameListActivity.class)).setup();
        started(named);
    }

    @Test
    public void newTermsOnTheServerBringTheTermsPromptWhoseTermsScreensAcceptReachesTheServer() throws Exception {
        server.currentEulaId = "7";
        signUp("reader");
        await(userData()); // as the list's sync fetches it: the user's data names the current terms
        GameListFragment list = openList();
        laidOut(shownPrompt(list, 57).findViewById(R.id.AlertDialogFragment_negativeButton)).performClick(); // the prompt's View
        Intent intent = started(TermsOfServiceActivity.class);
        TermsOfServiceActivity terms = Robolectric.buildActivity(TermsOfServiceActivity.class, intent).setup().get();
        WebView page = (WebView) terms.findViewById(R.id.terms_of_service_content);
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl()); // Robolectric's WebView loads nothing: the page is in
        TextView accept = (TextView) laidOut(terms.findViewById(R.id.terms_of_service_accept));
        assertEquals(terms.getString(R.string.terms_of_service_accept), accept.getText().toString());
        accept.performClick();
        shadowOf(screen.get()).receiveResult(intent, shadowOf(terms).getResultCode(), null); // the terms screen's result reaches the list
        waitFor(() -> {
            try {
                return AppDriver.call(server, "GET", "/user_data", EosManager.getInstance().getGameToken(), null).getAsJsonObject("accepted_eula").has("7");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(ManagerRegistry.getUserCenter().getCurrentUserSafe().hasAcceptedCurrentEula());
    }

    @Test
    public void aMinimumVersionAboveTheAppsBringsTheForcedUpgradePrompt() throws Exception {
        server.minimumClientVersion = Services.getSessionManager().getAppVersion() + 1;
        try {
            signUp("upgrader");
            await(userData()); // each answer carries the minimum version
            GameListFragment list = openList();
            shownPrompt(list, 58).findViewById(R.id.AlertDialogFragment_positiveButton).performClick(); // its OK opens the store's page
            assertEquals(Intent.ACTION_VIEW, shadowOf(screen.get()).getNextStartedActivity().getAction());
        } finally {
            // the app keeps a minimum version it was told for good: forget it for the later tests
            Services.getSessionManager().putInt("MinimumClientVersion", -1);
        }
    }

    /** The list's prompt of the given id once shown: its title, message and buttons have size. */
    private static Dialog shownPrompt(GameListFragment list, int id) throws Exception {
        waitFor(() -> list.getDialog(id) != null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ((DialogFragment) list.getDialog(id)).getDialog();
        AppDriver.assertShown(prompt.findViewById(R.id.AlertDialogFragment_titleTextView), prompt.findViewById(R.id.AlertDialogFragment_messageTextView),
                prompt.findViewById(R.id.AlertDialogFragment_positiveButton));
        return prompt;
    }

    private static Result<WFUserData> userData() {
        Result<WFUserData> data = new Result<>();
        ManagerRegistry.getUserCenter().getCurrentUserData(data, ThreadMode.BackgroundThreadCallbackToUI);
        return data;
    }

    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(AccountTest.texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString().toLowerCase();
    }

    /** A solo game started with the list's solo button, its first round played by the player. */
    private GameManager playSoloRound(int playback) throws Exception {
        server.experimentVariants.addProperty("swf_solo_mode_playback", playback); // 3: the coach replies at once, else after 15 minutes
        signUp("soloist");
        games.refreshState(SyncServicePollType.Force); // as the list's pull to refresh
        waitFor(() -> ScrambleAppConfig.getSoloModePlaybackVariant() == playback);
        GameListFragment list = openList();
        waitFor(((GameListAdapter) ((ListView) screen.get().findViewById(R.id.game_list)).getAdapter())::isReadyForGameQueries);
        list.onSoloModeClicked();
        waitFor(() -> games.getCurrentGameManager() != null);
        GameManager manager = games.getCurrentGameManager();
        manager.setInitialBoosts(new ArrayList<>());
        manager.guessWord(manager.getAllWords(0).get(0).mPath);
        manager.endCurrentTurn(true, false);
        return manager;
    }

    @Test
    public void aSoloGameFromTheListStartsAndTheCoachReplies() throws Exception {
        GameManager manager = playSoloRound(3);
        waitFor(() -> games.getNumberOfMoves(manager.getGameId()) == 2 && games.getGame(manager.getGameId()).isYourTurn());
        showRows(list(), manager.getGame()); // the list shows it, the player's turn again
    }

    @Test
    public void theSoloReminderAlarmMakesTheCoachMoveAndPostsItsNotification() throws Exception {
        GameManager manager = playSoloRound(0);
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        Supplier<ScheduledAlarm> reminder = () -> shadowOf(alarms).getScheduledAlarms().stream()
                .filter(a -> "com.meldelix.scramble.solomodemovenotif".equals(shadowOf(a.operation).getSavedIntent().getAction())).findFirst().orElse(null);
        waitFor(() -> reminder.get() != null);
        assertEquals(1, games.getNumberOfMoves(manager.getGameId()));
        // When the alarm goes off the coach's 15 minutes are over: the test ends them by the variant without a wait, as a games sync
        // stores it (a sync itself would move the coach), then the alarm reaches the receiver the manifest registers for it.
        WFAppConfig.saveExperimentVariants(Collections.singletonMap("swf_solo_mode_playback", 3));
        reminder.get().operation.send();
        waitFor(() -> games.getNumberOfMoves(manager.getGameId()) == 2);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(notifications).size() == 1);
        assertEquals(screen.get().getString(R.string.game_status_move_user, manager.getGame().getOpponentName()),
                shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void theServersMessageBoxShowsOnTheList() throws Exception {
        server.config.addProperty("MsgBox", "{\"en\":{\"id\":7,\"header_text\":\"News\",\"message_text\":\"Hi\",\"ok_btn\":{\"text\":\"OK\"}}}");
        server.experimentVariants.addProperty("swf_msgbox", 2);
        signUp("reader");
        games.refreshState(SyncServicePollType.Force);
        waitFor(() -> ScrambleAppConfig.getMessageBox() != null);
        GameListFragment list = openList();
        waitFor(() -> list.getDialog(150) != null);
        Dialog box = ((DialogFragment) list.getDialog(150)).getDialog();
        AppDriver.assertShown(box.findViewById(R.id.AlertDialogFragment_titleTextView), box.findViewById(R.id.AlertDialogFragment_messageTextView),
                box.findViewById(R.id.AlertDialogFragment_positiveButton));
        // The server ends the experiment: the next sync takes the box away.
        server.experimentVariants.addProperty("swf_msgbox", 0);
        games.refreshState(SyncServicePollType.Force);
        waitFor(() -> !ManagerRegistry.getUtilityCenter().shouldShowDynamicMessageBox());
    }

    @Test
    public void theFriendsScreenListsRecentOpponents() throws Exception {
        signUp("regular");
        playFirstRound(createAgainst("ann"));
        playFirstRound(createAgainst("bob"));
        games.refreshState(SyncServicePollType.Force);
        waitFor(() -> !CollectionUtils.isEmpty(ManagerRegistry.getUserCenter().getCurrentUserSafe().getRecentOpponents(null)));
        openList();
        ViewGroup tabs = (ViewGroup) laidOut(screen.get().findViewById(R.id.tabs)); // the action bar's tab strip spans the bar
        assertEquals(((View) tabs.getParent().getParent()).getWidth(), tabs.getWidth());
        laidOut(((ViewGroup) tabs.getChildAt(0)).getChildAt(GameListActivity.FRIENDS_NAVIGATOR_TAB)).performClick();
        assertEquals(GameListActivity.FRIENDS_NAVIGATOR_TAB, ((ViewPager) screen.get().findViewById(R.id.pager)).getCurrentItem());
        laidOut(screen.get().findViewById(R.id.friends_navigator_search_edit_text)); // the friends tab's search box
        FriendsNavigatorActivity friends = Robolectric.buildActivity(FriendsNavigatorActivity.class).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.recent_opponent_list); // its first tab: recent opponents
        waitFor(() -> rows(list).contains("ann") && rows(list).contains("bob"));
    }

    @Test
    public void searchByNameListsTheMatchAndAnEmptySearchIsRefused() throws Exception {
        signUp("seeker");
        AppDriver.opponent(server, "sought");
        openList();
        screen.get().showUserSearch(null);
        FriendsNavigatorActivity search = Robolectric.buildActivity(FriendsNavigatorActivity.class, started(FriendsNavigatorActivity.class)).setup().get();
        EditText box = (EditText) laidOut(search.findViewById(R.id.friends_navigator_search_edit_text));
        ListView list = (ListView) search.findViewById(R.id.recent_opponent_list);
        String others = search.getString(R.string.friend_navigator_header_others).toLowerCase();
        box.setText("sought"); // first looks among the players known here, then the search key asks the server
        TextView status = (TextView) search.findViewById(R.id.loading_textview);
        waitFor(() -> search.getString(R.string.friend_navigator_no_matches).equals(String.valueOf(status.getText())));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(list).contains("sought") && rows(list).contains(others));
        laidOut(list);
        laidOut(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.text_name)); // the match's cell
        // An empty box asks nothing: the search results give way to the plain list, and a search on it finds nothing.
        box.setText("");
        waitFor(() -> !rows(list).contains(others));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View spinner = search.findViewById(R.id.friends_navigator_search_spinner);
        waitFor(() -> spinner.getVisibility() != View.VISIBLE);
        assertFalse(rows(list).contains(others));
    }
}
