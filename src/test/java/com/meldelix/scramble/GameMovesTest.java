/*
 * Drives a signed-up player through versus rounds and one daily challenge against the server held
 * by ServerFixture, checking outcomes both in the app's managers and by querying the server
 * directly as the rival. Before each test, signUp clears stored notification data, registers a
 * rival account on the server and signs the player up. Games are created through the game center
 * and made current by play or openRound. They are then advanced either directly through
 * GameManager (guessWord, endCurrentTurn) or through screens built with Robolectric. Asynchronous
 * work is awaited by polling with AppDriver.waitFor or runFrames, or by advancing the main
 * looper's clock.
 */
package com.meldelix.scramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUserData;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.game.sprites.PlayableBoardEntity;
import com.meldelix.scramble.ui.game.sprites.ScrambleCrystalBallEntity;
import com.meldelix.scramble.ui.game.sprites.ScrambleTileEntity;
import com.meldelix.scramble.ui.gamestart.GameStartActivity;
import com.meldelix.scramble.ui.store.MiniTokenStoreActivity;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** A signed-up player's rounds against the server stand-in: submitted, traced, with vision, resigned, and a daily challenge's rule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameMovesTest extends ServerFixture {
    /**
     * The rival's account as the server returned it: its "id" picks the opponent when games are
     * created, and its "token" authorizes serverGame's direct requests.
     */
    private JsonObject rival;

    @Before
    public void signUp() throws Exception {
        // Each test's server numbers users and games from the start again: forget earlier tests' games.
        ManagerRegistry.getNotificationManager().deleteAllData();
        // Must run before any game is created, since every createGameAgainstUser call here targets
        // this account's id.
        rival = AppDriver.opponent(server, "rival");
        AppDriver.signUp("player");
    }

    /**
     * Makes the game current and returns its manager; the wait ends as soon as the callback
     * finishes or a manager appears, so a failing callback ends it too.
     */
    private GameManager play(WFGame game) throws InterruptedException {
        AppDriver.Result<GameManager> failed = new AppDriver.Result<>();
        ManagerRegistry.getGameCenter().setCurrentGame(game, failed);
        AppDriver.waitFor(() -> failed.done || ManagerRegistry.getGameCenter().getCurrentGameManager() != null);
        // String.valueOf turns a missing error into the text "null", so the message is never a
        // null reference.
        assertNull(String.valueOf(failed.error), failed.error);
        GameManager manager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        // An empty list: the round starts with no boosts chosen, without going through the boost
        // selection screen.
        manager.setInitialBoosts(new ArrayList<>());
        return manager;
    }

    /**
     * Reads the game as the server records it, with the rival's token rather than the app's
     * session, and takes the first entry of the reply's "games" array.
     */
    private JsonObject serverGame(long id) throws Exception {
        return AppDriver.call(server, "GET", "/games/" + id, rival.get("token").getAsString(), null)
                .getAsJsonArray("games").get(0).getAsJsonObject();
    }

    private GameManager startVersusGame() throws Exception {
        AppDriver.Result<WFGame> created = new AppDriver.Result<>();
        ManagerRegistry.getGameCenter().createGameAgainstUser(rival.get("id").getAsLong(), created, WFGame.WFGameCreationType.UserName);
        // await blocks until the callback completes; the error's text becomes the failure message
        // when no game came back.
        assertNotNull(String.valueOf(AppDriver.await(created).error), created.value);
        return play(created.value);
    }

    @Test
    public void aFinishedRoundIsSubmittedAndPassesTheTurn() throws Exception {
        GameManager manager = startVersusGame();
        // Its mPath is the tile sequence that guessWord and AppDriver.trace take.
        BoardWord word = manager.getAllWords(0).get(0);
        manager.guessWord(word.mPath);
        // The second argument is false here, unlike the clock-run-out ending in
        // whenTheRoundsTimeIsUpTheTilesWaitBeforeTheyFall.
        manager.endCurrentTurn(true, false);
        // Polls until the server has recorded exactly one move; the lambda rethrows the call's
        // checked exception as an AssertionError, so a failing request fails the test instead of
        // being swallowed.
        AppDriver.waitFor(() -> {
            try {
                return serverGame(manager.getGameId()).getAsJsonArray("moves").size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JsonObject game = serverGame(manager.getGameId());
        // A substring check on the move's JSON text, not a parse of its fields.
        assertTrue(game.toString(), game.getAsJsonArray("moves").get(0).toString().contains(word.mWord));
        // The turn has passed once the server names the rival as the user to move.
        assertEquals(rival.get("id").getAsLong(), game.get("current_move_user_id").getAsLong());
    }

    /** The game screen of a new game against the rival, its boost selection closed with the given boosts. */
    private ScrambleGameActivity openRound(BoostType... boosts) throws Exception {
        // Unlike startVersusGame, creation is not asserted here; a failure shows up as a null game
        // handed to setCurrentGame.
        AppDriver.Result<WFGame> created = new AppDriver.Result<>();
        ManagerRegistry.getGameCenter().createGameAgainstUser(rival.get("id").getAsLong(), created, WFGame.WFGameCreationType.UserName);
        AppDriver.Result<GameManager> current = new AppDriver.Result<>();
        ManagerRegistry.getGameCenter().setCurrentGame(AppDriver.await(created).value, current);
        GameManager manager = AppDriver.await(current).value;
        // Built only after the manager is current, since the screen opens on the current game.
        ScrambleGameActivity screen = Robolectric.buildActivity(ScrambleGameActivity.class).setup().get();
        // The board exists only after the screen's fragment has set it up; the boost selection
        // controls are checked once it has.
        AppDriver.waitFor(() -> AppDriver.gameFragment(screen).getCurrentScrambleBoard() != null);
        AppDriver.assertShown(screen.findViewById(R.id.freeze), screen.findViewById(R.id.hint), screen.findViewById(R.id.scramble),
                screen.findViewById(R.id.vision), screen.findViewById(R.id.play_button));
        // With no boosts the screen's own Play button closes the selection; otherwise the list
        // goes straight to doneBoostSelection.
        if (boosts.length == 0) {
            screen.findViewById(R.id.play_button).performClick(); // the boost selection's Play
        } else {
            screen.doneBoostSelection(Arrays.asList(boosts), null);
        }
        // Returns only once the turn has started, so callers get a running clock.
        AppDriver.runFrames(manager::isTurnStarted);
        return screen;
    }

    @Test
    public void aDragAcrossAdjacentTilesSubmitsTheTracedWord() throws Exception {
        ScrambleGameActivity screen = openRound();
        GameManager manager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        BoardWord word = manager.getAllWords(0).get(0);
        AppDriver.trace(screen, word.mPath);
        // Waits for the first points of player 0 in round 0.
        AppDriver.runFrames(() -> manager.getScore(0, 0) > 0);
        // Equal to that word's total, so the drag scored exactly the traced word and nothing more.
        assertEquals(word.mWordScore.getTotalScore(), manager.getScore(0, 0));
    }

    @Test
    public void visionEndsAndTheClockRunsAgain() throws Exception {
        ScrambleGameActivity screen = openRound(BoostType.Vision);
        GameManager manager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        // Index 0 is the Vision boost, the only one openRound was given.
        AppDriver.gameFragment(screen).useBoostOnUIThread(0); // as the boost's button does
        AppDriver.runFrames(manager::isVisionActive);
        // The crystal ball shows its title in full, then its first word (its children: the ball, title, count, words).
        ScrambleCrystalBallEntity ball = ((PlayableBoardEntity) AppDriver.gameFragment(screen).getCurrentScrambleBoard().getParent())
                .getScrambleCrystalBallEntity();
        // Alpha 1 means the title has finished fading in.
        AppDriver.runFrames(() -> ball.getChildByIndex(1).getAlpha() == 1);
        // The count guard comes first because the words are added after the first three children.
        AppDriver.runFrames(() -> ball.getChildCount() > 3 && ball.getChildByIndex(3).getAlpha() == 1);
        AppDriver.runFrames(() -> !manager.isVisionActive());
        // Taken once vision has ended; the clock has resumed when the remaining time drops below
        // it.
        int time = manager.getTimeRemaining();
        AppDriver.waitFor(() -> manager.getTimeRemaining() < time);
    }

    @Test
    public void whenTheRoundsTimeIsUpTheTilesWaitBeforeTheyFall() throws Exception {
        ScrambleGameActivity screen = openRound();
        ScrambleTileEntity tile = AppDriver.gameFragment(screen).getCurrentScrambleBoard().getTileEntityAtIndex(0);
        // The first tile's position before the turn ends, compared exactly afterwards.
        float x = tile.getX();
        float y = tile.getY();
        ManagerRegistry.getGameCenter().getCurrentGameManager().endCurrentTurn(true, true); // as the clock running out ends it
        // One second is shorter than the 1.75 s before the tiles fall, so at this point they must
        // not have moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tiles fall after 1.75 s or more
        // A delta of 0 demands the exact same coordinate.
        assertEquals(x, tile.getX(), 0);
        assertEquals(y, tile.getY(), 0);
    }

    @Test
    public void refreshingAGameWithNoMovesOnTheServerAnswersWithTheGame() throws Exception {
        GameManager manager = startVersusGame();
        // As the game list's tap on a game out of sync asks the server for it.
        AppDriver.Result<WFGame> refreshed = new AppDriver.Result<>();
        ManagerRegistry.getGameCenter().refreshGameState(manager.getGameId(), refreshed);
        // The refreshed game must be the one asked for, even though the server has no moves for it
        // yet.
        assertEquals(manager.getGameId(), AppDriver.await(refreshed).value.getGameId());
    }

    /** The versus screen of the current game, as the game list opens it, once its intro has run. */
    private static GameStartActivity versusScreen() {
        // Opens on whichever game is current.
        GameStartActivity screen = Robolectric.buildActivity(GameStartActivity.class).setup().get();
        // Lets the intro's animations run before the controls are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.assertShown(screen.findViewById(R.id.game_start_player_one_name), screen.findViewById(R.id.game_start_player_two_name),
                screen.findViewById(R.id.play_button), screen.findViewById(R.id.resign_button), screen.findViewById(R.id.token_icon),
                screen.findViewById(R.id.btn_get_tokens));
        return screen;
    }

    /** The versus screen's Play pressed: the screen it opens (the round, or a store without tokens). */
    static Intent pressPlay() {
        GameStartActivity screen = versusScreen();
        screen.findViewById(R.id.play_button).performClick();
        // The token's pulse plays before the next screen starts; without this idle no activity has
        // been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the token's pulse
        // Robolectric returns null here when nothing was started.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theVersusScreensPlayOpensTheMiniStoreWithoutTokensAndTheRoundWithThem() throws Exception {
        startVersusGame();
        // From here the player has no tokens for a move, so Play opens the mini store.
        ManagerRegistry.getTokenManager().reset(false, true);
        Intent store = pressPlay();
        assertEquals(MiniTokenStoreActivity.class.getName(), store.getComponent().getClassName());
        MiniTokenStoreActivity mini = Robolectric.buildActivity(MiniTokenStoreActivity.class, store).setup().get();
        View packages = mini.findViewById(R.id.token_package_list);
        // The package list appears only after the store has loaded its packages.
        AppDriver.waitFor(packages::isShown); // once its packages are listed
        AppDriver.assertShown(AppDriver.laidOut(packages), mini.findViewById(R.id.txt_store_title), mini.findViewById(R.id.btn_close_store));
        AppDriver.Result<WFUserData> tokens = new AppDriver.Result<>();
        // Fetches the balance from the server, which still holds the player's tokens.
        ManagerRegistry.getTokenManager().refreshTokenCountFromServer(tokens, ThreadMode.BackgroundThreadCallbackToUI, true);
        assertTrue(AppDriver.await(tokens).value != null && ManagerRegistry.getTokenManager().hasTokensForMove());
        // A fresh versus screen; with tokens back, the same Play now opens the round.
        assertEquals(ScrambleGameActivity.class.getName(), pressPlay().getComponent().getClassName());
    }

    @Test
    public void resigningOnTheRivalsTurnEndsTheGame() throws Exception {
        GameManager manager = startVersusGame();
        // Playing a move first puts the game on the rival's turn, which is the case under test.
        manager.guessWord(manager.getAllWords(0).get(0).mPath);
        manager.endCurrentTurn(true, false);
        AppDriver.waitFor(() -> ManagerRegistry.getGameCenter().getGame(manager.getGameId()).isTheirTurn());
        // The versus screen's Resign, confirmed in its dialog.
        GameStartActivity screen = versusScreen();
        screen.findViewById(R.id.resign_button).performClick();
        // Idles so the confirm dialog's fragment is committed and can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog19")).getDialog();
        AppDriver.assertShown(confirm.findViewById(R.id.AlertDialogFragment_titleTextView), confirm.findViewById(R.id.AlertDialogFragment_messageTextView),
                confirm.findViewById(R.id.AlertDialogFragment_negativeButton), confirm.findViewById(R.id.AlertDialogFragment_positiveButton));
        // The positive button confirms the resignation.
        confirm.findViewById(R.id.AlertDialogFragment_positiveButton).performClick();
        AppDriver.waitFor(() -> {
            try {
                // Done once the server marks the game over.
                return serverGame(manager.getGameId()).get("over").getAsBoolean();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theVersusScreensNextGameOpensTheWaitingGameEachTimeItIsPressed() throws Exception {
        AppDriver.Result<WFGame> waiting = new AppDriver.Result<>();
        ManagerRegistry.getGameCenter().createGameAgainstUser(rival.get("id").getAsLong(), waiting, WFGame.WFGameCreationType.UserName);
        // This first game is left awaiting the player's move; it is the one that Next game should
        // open.
        assertNotNull(String.valueOf(AppDriver.await(waiting).error), waiting.value); // a game awaiting the player's move
        // The second game becomes current and is played until it is the rival's turn, so its
        // versus screen offers the next game.
        GameManager manager = startVersusGame();
        manager.guessWord(manager.getAllWords(0).get(0).mPath);
        manager.endCurrentTurn(true, false);
        AppDriver.waitFor(() -> ManagerRegistry.getGameCenter().getGame(manager.getGameId()).isTheirTurn());
        ActivityController<GameStartActivity> screen = Robolectric.buildActivity(GameStartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pressed twice to check the button still works after the screen has been paused and
        // resumed.
        for (int i = 0; i < 2; i++) { // Next game, then again once the player is back on this screen
            screen.get().findViewById(R.id.play_button).performClick();
            AppDriver.waitFor(() -> {
                // Idles on every poll, so the pulse gets time to finish before each check.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the token's pulse, if any
                // getNextStartedActivity consumes each intent, so every pass needs its own start.
                Intent next = shadowOf(screen.get()).getNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(ScrambleGameActivity.class.getName());
            });
            // Simulates the player coming back to this screen.
            screen.pause().resume();
        }
    }

    @Test
    public void limitedLettersChallengeRefusesLongerWords() throws Exception {
        JsonObject rules = new JsonObject();
        // Equal bounds of 3 allow only three-letter words.
        rules.addProperty("min_letters", 3);
        rules.addProperty("max_letters", 3);
        JsonObject challenge = new JsonObject();
        challenge.addProperty("id", 42);
        // A reveal in the past and an expiry far ahead keep the challenge current whatever the
        // test clock reads.
        challenge.addProperty("reveal", "2020-01-01T00:00:00UTC");
        challenge.addProperty("expires", "2099-01-01T00:00:00UTC");
        challenge.addProperty("challenge", "LimitedLetters");
        challenge.addProperty("goal_type", "words");
        challenge.addProperty("goal_value", 5);
        challenge.addProperty("time", 90);
        // Sixteen letters, indexed from 0 in the order written, so tiles 0 to 3 read T, O, M, E.
        challenge.addProperty("board", "TOMERIASALECEBOX");
        challenge.add("custom_inits", rules);
        JsonArray list = new JsonArray();
        list.add(challenge);
        // Installs the list directly, without a server round trip; the challenge is then looked up
        // by its id, 42.
        ManagerRegistry.getDailyChallengeManager().updateChallenges(list);
        DailyChallenge daily = ManagerRegistry.getDailyChallengeManager().getDailyChallenge(42);
        assertNotNull(daily);
        // Creates the game on the calling thread and makes it current through play.
        GameManager manager = play(ManagerRegistry.getDailyChallengeManager().createGameDailyChallengeOnCurrentThread(daily));

        assertTrue(manager.isDailyChallenge());
        assertEquals(GameManager.GUESS_OUTCOME_VALIDNEW, manager.guessWord(Arrays.asList(0, 1, 2)).mResult); // TOM
        // Four tiles exceed max_letters, so the guess is refused even though it extends a word
        // that was just accepted.
        assertEquals(GameManager.GUESS_OUTCOME_INVALID, manager.guessWord(Arrays.asList(0, 1, 2, 3)).mResult); // TOME
    }
}
