/*
 * Drives the screens that follow a round of a two-player game against the local game server. Each
 * test signs up a user, creates a game against a new opponent account and makes it current, then
 * plays a word or resigns. It then builds the activity under Robolectric with the extras its
 * caller would pass and checks the views it shows. The superclass's @Before starts the server
 * before the @Before here runs, so the sign-up talks to that test's server. Asynchronous app calls
 * report through AppDriver.Result holders that await blocks on, and waitFor polls a condition. The
 * main looper is idled, or advanced by fixed durations, so posted UI work runs before the
 * assertions.
 */
package com.meldelix.scramble;

import static com.meldelix.scramble.AppDriver.await;
import static com.meldelix.scramble.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.meldelix.scramble.AppDriver.Result;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleGameCenter;
import com.meldelix.scramble.appmodel.sync.WFSyncService.SyncServicePollType;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.ui.chat.ChatActivity;
import com.meldelix.scramble.ui.gameend.GameEndActivity;
import com.meldelix.scramble.ui.gameend.GameEndFragment;
import com.meldelix.scramble.ui.gamescore.GameScoreActivity;
import com.meldelix.scramble.paid.R;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.DialogFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.game.ScrambleMove;
import com.meldelix.scramble.ui.roundresults.RoundResultsActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/** The screens after a round: round results for the round just played, game end after a resign. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoundScreensTest extends ServerFixture {
    /**
     * The shared game center from the registry; tests create games, resign and refresh through it
     * rather than through the screens.
     */
    private final ScrambleGameCenter games = ManagerRegistry.getGameCenter();
    /**
     * Set by startVersusGame and read later for the rival's id and token, so it only holds a value
     * once that helper has run in the current test.
     */
    private JsonObject rival;

    @Before
    public void signUp() throws Exception {
        // Each test's server numbers users and games from the start again: forget earlier tests' games.
        ManagerRegistry.getNotificationManager().deleteAllData();
        // A fixed login is enough because the server is new for each test and the local data was
        // just cleared.
        AppDriver.signUp("player");
    }

    /**
     * Creates an opponent account on the server, asks for a game against its id by user name,
     * makes that game current and returns its manager. The assertion messages carry each
     * callback's error, so a failed creation reports that error rather than a bare null.
     */
    private GameManager startVersusGame() throws Exception {
        rival = AppDriver.opponent(server, "rival");
        long rivalId = rival.get("id").getAsLong();
        Result<WFGame> created = new Result<>();
        games.createGameAgainstUser(rivalId, created, WFGame.WFGameCreationType.UserName);
        assertNotNull(String.valueOf(await(created).error), created.value);
        Result<GameManager> current = new Result<>();
        games.setCurrentGame(created.value, current);
        GameManager manager = await(current).value;
        assertNotNull(String.valueOf(current.error), manager);
        // The boosts are set to an empty list before any turn is played in these tests.
        manager.setInitialBoosts(new ArrayList<>());
        return manager;
    }

    /** The game end screen of the current game, as GameListFragment routes a game that is over. */
    static GameEndActivity gameEnd() {
        // setup() takes the activity through create, start and resume. Idling the main looper for
        // one second then runs work the screen posted with delays of up to a second, before the
        // caller reads its views.
        Intent end = new Intent(RuntimeEnvironment.getApplication(), GameEndActivity.class).putExtra("showchat", false);
        GameEndActivity screen = Robolectric.buildActivity(GameEndActivity.class, end).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    @Test
    public void afterAResignTheGameEndScreenOpensAndItsRematchCreatesAGame() throws Exception {
        GameManager manager = startVersusGame();
        // The resign reaches the server asynchronously, so the test polls the cached game until it
        // reports over. Without that wait the screen could find a game still in progress.
        games.submitResignMove(manager);
        waitFor(() -> games.getGame(manager.getGameId()).isGameOver());

        GameEndActivity screen = gameEnd();
        // The screen is hosted in the activity's first fragment. A resigned game must route to
        // GameEndFragment and must not finish the activity.
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof GameEndFragment);
        assertFalse(screen.isFinishing());
        // Title, Rematch, resign and token buttons must all be shown at the 360x640 dp size the
        // class config sets.
        AppDriver.assertShown(screen.findViewById(R.id.game_start_game_over_details_title), screen.findViewById(R.id.play_button),
                screen.findViewById(R.id.resign_button), screen.findViewById(R.id.btn_get_tokens));

        // The player presses Rematch: the server now holds a second game between the two.
        screen.findViewById(R.id.play_button).performClick();
        // The game list is read with the rival's token, since the rival takes part in both games.
        // A size of 2 means the Rematch click created a second game on the server.
        String token = rival.get("token").getAsString();
        waitFor(() -> {
            try {
                return AppDriver.call(server, "GET", "/games", token, null).getAsJsonArray("games").size() == 2;
            } catch (Exception e) {
                // A failed call is rethrown as an AssertionError, so a server error fails the test
                // instead of being polled again.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void afterTheRivalResignsTheGameEndSharesTheWinThroughTheChosenApp() throws Exception {
        GameManager manager = startVersusGame();
        String resign = "{\"move\":{\"game_id\":" + manager.getGameId() + ",\"from_x\":99}}";
        // Posted straight to the server under the rival's token, not through the app, so the app
        // only learns of the move by syncing.
        AppDriver.call(server, "POST", "/moves", rival.get("token").getAsString(), resign);
        games.refreshState(SyncServicePollType.Force); // as the game list's pull to refresh
        Result<GameManager> current = new Result<>();
        // Making the game current after the forced refresh yields a manager built from the
        // refreshed state, in which the player must have won.
        games.setCurrentGame(manager.getGameId(), current);
        assertTrue(await(current).value.didCurrentPlayerWin());
        // An app on the device that takes a shared picture.
        ComponentName app = new ComponentName("org.example.photos", "org.example.photos.Post");
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers an activity that accepts ACTION_SEND of image/png in the default category, so
        // the share chooser has exactly one target to list.
        apps.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/png");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        apps.addIntentFilterForActivity(app, filter);

        GameEndActivity screen = gameEnd();
        AppDriver.assertShown(screen.findViewById(R.id.game_start_game_over_details_title), screen.findViewById(R.id.play_button_social),
                screen.findViewById(R.id.resign_button_social), screen.findViewById(R.id.share_button_social));
        screen.findViewById(R.id.share_button_social).performClick();
        // Idling lets the chooser's dialog fragment be committed before it is looked up by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The list is searched in the dialog's own view tree, because a dialog lives in a window
        // separate from the activity's.
        ListView targets = (ListView) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog148")).getDialog()
                .findViewById(R.id.chooser_list_view);
        // The adapter may fill after the dialog shows, so the test waits for the single registered
        // target before clicking row 0.
        waitFor(() -> targets.getAdapter().getCount() == 1);
        targets.performItemClick(null, 0, 0);
        Intent[] shared = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the first non-null one is
        // kept in the array slot, which the lambda can assign.
        waitFor(() -> (shared[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(app, shared[0].getComponent());
        Uri picture = shared[0].getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme()); // Android 7+ ends an app that hands out a file:// stream
        assertTrue((shared[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0); // the chosen app may read it
        assertTrue(screen.getContentResolver().openInputStream(picture).read() != -1); // the win's picture
    }

    /** The words the list rows show, as the screen binds them. */
    private static List<String> rows(ViewGroup list) {
        List<String> words = new ArrayList<>();
        // Only rows a ListView has laid out on screen exist as children, so rows further down the
        // list are not in the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            words.add(((TextView) list.getChildAt(i).findViewById(R.id.the_word)).getText().toString());
        }
        return words;
    }

    @Test
    public void afterARoundItsResultsScreenListsTheWordsFoundAndMissed() throws Exception {
        GameManager manager = startVersusGame();
        // The best word, so the list (which centres its first row) shows it.
        BoardWord word = Collections.max(manager.getAllWords(0), Comparator.comparingInt(w -> w.mWordScore.getTotalScore()));
        // Guessing along the word's board path and then ending the turn records the round, so
        // round 0 has results to show.
        manager.guessWord(word.mPath);
        manager.endCurrentTurn(true, false);

        // As ScrambleGameActivity.showRoundDetails opens the round's results.
        Intent results = new Intent(RuntimeEnvironment.getApplication(), RoundResultsActivity.class)
                .putExtra("LaunchedFromGameDetails", false).putExtra("Round", 0).putExtra("ftueMode", false);
        // Round 0 is the round just played. Idling two seconds lets the fragment attach and the
        // list fill before they are checked.
        RoundResultsActivity screen = Robolectric.buildActivity(RoundResultsActivity.class, results).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.getFragment() != null && screen.getFragment().isAdded());
        assertFalse(screen.isFinishing());
        // The rows show words in upper case. Locale.US keeps the case mapping the same on any
        // device locale: a Turkish locale, for example, upper-cases i to a dotted capital.
        String found = word.mWord.toUpperCase(Locale.US);
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.summary_word_list);
        // The message is the expected word followed by the visible rows, so a failure shows what
        // the list held.
        assertTrue(found + rows(list), rows(list).contains(found));
        // The list, its tab, and the action bar's title and chat button have room on the screen.
        AppDriver.assertShown(list, screen.findViewById(R.id.words_all_button), screen.findViewById(R.id.action_bar_title_text),
                screen.findViewById(R.id.action_bar_chat_button));
        screen.findViewById(R.id.action_bar_chat_button).performClick();
        // Only the started intent's class is checked; the chat screen itself is not built.
        assertEquals(ChatActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The "all words" tab shows the words the player missed.
        screen.findViewById(R.id.words_all_button).performClick();
        // The same list view is read again after the tab switch. It must hold a non-empty word
        // other than the one the player found.
        List<String> all = rows(list);
        assertTrue(all.toString(), all.stream().anyMatch(w -> !w.isEmpty() && !w.equals(found)));
    }

    @Test
    public void closingTheGameScoreDuringItsIntroCrashesNothing() throws Exception {
        // There is no assertion: the test passes unless the intro's pending work throws when it
        // runs after destroy.
        GameManager manager = startVersusGame();
        manager.guessWord(manager.getAllWords(0).get(0).mPath);
        manager.endCurrentTurn(true, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameScoreActivity.class).putExtra("postTurn", true);
        // Create, start and resume are called one by one instead of setup. The screen is then torn
        // down right away while the intro's delayed work is still queued.
        ActivityController<GameScoreActivity> screen = Robolectric.buildActivity(GameScoreActivity.class, intent).create().start().resume();
        screen.pause().stop().destroy(); // the player leaves before the intro's 2.6 s are up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the intro's end finds the screen gone
    }

    @Test
    public void afterARoundTheGameScoreShowsTheRoundsScores() throws Exception {
        GameManager manager = startVersusGame();
        // The first word listed for round 0, guessed so the round has a score to show.
        manager.guessWord(manager.getAllWords(0).get(0).mPath);
        manager.endCurrentTurn(true, false);

        // As the round results' Next opens it (RoundResultsActivity.showGameScore).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameScoreActivity.class).putExtra("postTurn", true);
        // postTurn opens the screen as it is opened right after the player's turn. The two-second
        // idle lets its intro run before the rows are read.
        GameScoreActivity screen = Robolectric.buildActivity(GameScoreActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        android.view.View round = screen.findViewById(R.id.game_score_round_1);
        AppDriver.assertShown(round, screen.findViewById(R.id.game_score_round_2), screen.findViewById(R.id.game_score_round_3),
                screen.findViewById(R.id.play_button));
        // The first round row's player-one cell must show, as text, the score the manager reports
        // for arguments 0, 0. The rival's cell shows the up-next string while the rival has not
        // played.
        int mine = manager.getScore(0, 0);
        assertEquals(String.valueOf(mine), ((TextView) round.findViewById(R.id.player_one_score)).getText().toString());
        assertEquals(screen.getString(R.string.up_next), ((TextView) round.findViewById(R.id.player_two_score)).getText().toString());

        // The rival's client plays the round once the player's move is on the server; refreshed and made current, it scores.
        BoardWord word = manager.getAllWords(0).get(1);
        int points = word.mWordScore.getTotalScore();
        JsonObject move = new JsonObject();
        move.addProperty("game_id", manager.getGameId());
        move.addProperty("text", ScrambleMove.serializeToString(new ScrambleMove(1, 0, 0, Collections.singletonList(word), points, word.mWord, word.mWord, points, 0), false));
        String body = "{\"move\":" + move + "}";
        // The server rejects the rival's move until the player's move has reached it. Any failure
        // therefore counts as not yet, and the post is repeated until a body comes back.
        waitFor(() -> {
            try {
                return AppDriver.call(server, "POST", "/moves", rival.get("token").getAsString(), body) != null;
            } catch (Exception notYetTheirTurn) {
                return false;
            }
        });
        Result<WFGame> refreshed = new Result<>();
        // Refreshing and then making the game current, each awaited, gives a state that holds the
        // rival's move. The new screen, built with no postTurn extra, reads that state.
        games.refreshGameState(manager.getGameId(), refreshed);
        await(refreshed);
        Result<GameManager> current = new Result<>();
        games.setCurrentGame(manager.getGameId(), current);
        await(current);
        screen = Robolectric.buildActivity(GameScoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameScoreActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        round = screen.findViewById(R.id.game_score_round_1);
        assertEquals(String.valueOf(mine), ((TextView) round.findViewById(R.id.player_one_score)).getText().toString());
        assertEquals(String.valueOf(points), ((TextView) round.findViewById(R.id.player_two_score)).getText().toString());
    }

    @Test
    public void afterARoundThePostTurnScreenOpensWhenTheServersLayoutSkipsAPosition() throws Exception {
        // The server's post-turn layout: your move first, the rematch third, nothing second.
        JsonObject variables = new JsonObject();
        // Positions 1 and 3 with nothing at 2 give the screen a layout with a gap, which it must
        // still show.
        variables.addProperty("your_move", 1);
        variables.addProperty("create_game", 3);
        // The helper signs up poster only after the server holds this layout and the app has
        // loaded it, so the game below is started by that user.
        signUpWithPostTurnLayout("poster", variables);

        GameManager manager = startVersusGame();
        manager.guessWord(manager.getAllWords(0).get(0).mPath);
        manager.endCurrentTurn(true, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameScoreActivity.class).putExtra("postTurn", true);
        ActivityController<GameScoreActivity> controller = Robolectric.buildActivity(GameScoreActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The player leaves the screen and comes back to it.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The screen shows again: with no cell due, its Play button.
        AppDriver.assertShown(controller.get().findViewById(R.id.play_button));
    }
}
