/*
 * Robolectric tests of one game round, entered the way a new user's launch enters it: MainActivity
 * routes the start to the game screen, and the tests then drive that screen's GameManager. The
 * setup builds both activities and takes the current GameManager from the game center. It then
 * polls the main looper until the background word list holds TOM, since lookups made before that
 * would find nothing. Three tests call GameManager directly, setting boosts and advancing the
 * clock with GameTimerTask. The last test traces the coach's words by touch and follows the end of
 * the round through the results and score screens back to the game list.
 */
package com.meldelix.scramble.appmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.meldelix.scramble.AppDriver;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ServerFixture;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.gamescore.GameScoreActivity;
import com.meldelix.scramble.ui.roundresults.RoundResultsActivity;
import com.meldelix.scramble.ui.launch.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

/** The coach's first round, as a new user's launch opens it on the game screen: played on the board to the game list, and through its GameManager. */
@RunWith(RobolectricTestRunner.class)
public class GameRoundTest extends ServerFixture {
    /**
     * The round under test, shared by every test once startFirstRound fills it.
     */
    private GameManager game;

    /**
     * The game screen activity, used only by the touch-driven test.
     */
    private ScrambleGameActivity screen;

    @Before
    public void startFirstRound() throws Exception {
        // A plain ACTION_MAIN launch; the intent MainActivity starts next is reused to build the
        // game screen.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(ScrambleGameActivity.class, next).setup().get();
        game = ManagerRegistry.getGameCenter().getCurrentGameManager();
        assertNotNull("no game after launch", game);
        // the game screen has ScrambleSolver list the board's words in the background
        for (int i = 0; i < 500 && game.findBoardWord(0, "TOM") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Once the boosts are set, the turn must count as started; Freeze is slot 0 and Inspiration
     * slot 1 for useBoost.
     */
    private void boosts() {
        game.setInitialBoosts(Arrays.asList(BoostType.Freeze, BoostType.Inspiration));
        assertTrue(game.isTurnStarted());
    }

    /**
     * Each run of the timer task takes one second off the round clock, so tick(5) lowers the time
     * by 5 unless Freeze is on; idling then delivers whatever the ticks posted.
     */
    private void tick(int seconds) {
        GameTimerTask timer = new GameTimerTask(game);
        for (int i = 0; i < seconds; i++) {
            timer.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tracedWordsScoreOnceAndTheClockRunsDown() {
        boosts();
        // ScrambleSolver's words for the coach's board "TOMERIASALECEBOX"
        BoardWord tom = game.findBoardWord(0, "TOM");
        assertNotNull(tom);
        // Tiles 0, 1 and 2 are the first three letters of the board, which give TOM.
        List<Integer> path = Arrays.asList(0, 1, 2);
        ScrambleGuessOutcome first = game.guessWord(path);
        assertEquals(GameManager.GUESS_OUTCOME_VALIDNEW, first.mResult);
        // With no boost in play, a new word's net score is its full word score.
        assertEquals(tom.mWordScore.getTotalScore(), first.mNetScore);
        assertTrue(first.mNetScore > 0);
        // The same path again adds nothing new.
        assertEquals(GameManager.GUESS_OUTCOME_ALREADYFOUND, game.guessWord(path).mResult);
        // A path the solver did not list counts as invalid.
        assertEquals(GameManager.GUESS_OUTCOME_INVALID, game.guessWord(Arrays.asList(3, 7, 11, 15)).mResult);

        int time = game.getTimeRemaining();
        tick(5);
        assertEquals(time - 5, game.getTimeRemaining());
        assertFalse(game.hasRoundEnded());
        // The ticks leave the score untouched: it still equals the one traced word.
        assertEquals(first.mNetScore, game.getScore(0, 0));

        // Ticking exactly the remaining seconds brings the clock to zero, which must end the
        // round.
        tick(game.getTimeRemaining());
        assertTrue("the clock ran out", game.hasRoundEnded());
    }

    @Test
    public void freezeStopsTheClockAndInspirationTracesAWord() {
        boosts();
        int time = game.getTimeRemaining();
        // useBoost returns what it applied; slot 0 holds Freeze.
        assertEquals(BoostType.Freeze, game.useBoost(0).mBoostType);
        assertTrue(game.isFreezeActive());
        tick(3);
        // While frozen, three ticks leave the time unchanged.
        assertEquals(time, game.getTimeRemaining());

        assertEquals(BoostType.Inspiration, game.useBoost(1).mBoostType);
        assertTrue(game.isShowingHint());
        // getLastHint holds the path Inspiration chose, so guessing it finds a new valid word and
        // the hint goes away.
        assertEquals(GameManager.GUESS_OUTCOME_VALIDNEW, game.guessWord(game.getLastHint()).mResult);
        assertFalse(game.isShowingHint());
    }

    @Test
    public void aWatchToEarnBoostWithNoAdReadyKeepsItsUse() {
        game.setInitialBoosts(Arrays.asList(BoostType.WatchToEarn));
        // no ad is ready to show, so the boost gives nothing
        assertEquals(BoostType.None, game.useBoost(0).mBoostType);
        // The use is not spent when nothing is granted.
        assertEquals(1, game.getBoosts().get(0).getRemainingUses());
    }

    @Test
    public void theCoachsWordsTracedOnTheBoardScoreAndTheRoundEndsOnTheGameList() throws Exception {
        // The welcome's dialog, answered with "Learn to play", starts the coach's words.
        Dialog welcome = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog141")).getDialog();
        View play = welcome.findViewById(R.id.AlertDialogFragment_positiveButton);
        // The title, message and button must all be displayed before the button is clicked.
        AppDriver.assertShown(welcome.findViewById(R.id.AlertDialogFragment_titleTextView), welcome.findViewById(R.id.AlertDialogFragment_messageTextView), play);
        play.performClick();
        // Running total of the coach's words, which each word's expected score builds on.
        int score = 0;
        for (String word : new String[] {"ART", "TIME", "MAILBOX"}) {
            BoardWord traced = game.findBoardWord(0, word);
            // the board takes only this word's tiles
            AppDriver.runFrames(() -> IntStream.range(0, 16).noneMatch(i -> !traced.mPath.contains(i) && AppDriver.gameFragment(screen).getCurrentScrambleBoard().isTouchable(i)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // it darkens the others on its next frame
            // trace drags across the word's tiles on screen, so the guess goes through the board
            // rather than through guessWord.
            AppDriver.trace(screen, traced.mPath);
            // expected is a final copy for the lambda: after ART the score must equal ART's total,
            // after TIME the two totals together, and so on.
            int expected = score += traced.mWordScore.getTotalScore();
            AppDriver.runFrames(() -> game.getScore(0, 0) == expected);
        }
        // The clock has not moved during the coach's words, so all 60 seconds remain.
        assertEquals(60, game.getTimeRemaining());
        // The last step's button starts the clock.
        View start = screen.findViewById(R.id.positive_button);
        AppDriver.runFrames(start::isShown);
        start.performClick();
        // Waiting until the clock moves proves the start has taken effect before the ticks run out
        // the time.
        AppDriver.waitFor(() -> game.getTimeRemaining() < 60);
        tick(game.getTimeRemaining());
        AppDriver.runFrames(screen::isFinishing); // the round's end plays out on the board
        // started returns the recorded intent for the results screen, which is built so its next
        // button can be pressed.
        RoundResultsActivity results = Robolectric.buildActivity(RoundResultsActivity.class, AppDriver.started(RoundResultsActivity.class)).setup().get();
        results.findViewById(R.id.next_button).performClick();
        GameScoreActivity scores = Robolectric.buildActivity(GameScoreActivity.class, AppDriver.started(GameScoreActivity.class)).setup().get();
        scores.findViewById(R.id.play_button).performClick();
        // The last screen's play button must start the game list.
        AppDriver.started(GameListActivity.class);
    }
}
