package com.meldelix.scramble.appmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ServerFixture;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.launch.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The coach's first round, as a new user's launch opens it on the game screen, played through its GameManager. */
@RunWith(RobolectricTestRunner.class)
public class GameRoundTest extends ServerFixture {
    private GameManager game;

    @Before
    public void startFirstRound() throws Exception {
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(ScrambleGameActivity.class, next).setup();
        game = ManagerRegistry.getGameCenter().getCurrentGameManager();
        assertNotNull("no game after launch", game);
        // the game screen has ScrambleSolver list the board's words in the background
        for (int i = 0; i < 500 && game.findBoardWord(0, "TOM") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        game.setInitialBoosts(Arrays.asList(BoostType.Freeze, BoostType.Inspiration));
        assertTrue(game.isTurnStarted());
    }

    private void tick(int seconds) {
        GameManager$GameTimerTask timer = new GameManager$GameTimerTask(game);
        for (int i = 0; i < seconds; i++) {
            timer.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tracedWordsScoreOnceAndTheClockRunsDown() {
        // ScrambleSolver's words for the coach's board "TOMERIASALECEBOX"
        BoardWord tom = game.findBoardWord(0, "TOM");
        assertNotNull(tom);
        List<Integer> path = Arrays.asList(0, 1, 2);
        GameManager$ScrambleGuessOutcome first = game.guessWord(path);
        assertEquals(GameManager.GUESS_OUTCOME_VALIDNEW, first.mResult);
        assertEquals(tom.mWordScore.getTotalScore(), first.mNetScore);
        assertTrue(first.mNetScore > 0);
        assertEquals(GameManager.GUESS_OUTCOME_ALREADYFOUND, game.guessWord(path).mResult);
        assertEquals(GameManager.GUESS_OUTCOME_INVALID, game.guessWord(Arrays.asList(3, 7, 11, 15)).mResult);

        int time = game.getTimeRemaining();
        tick(5);
        assertEquals(time - 5, game.getTimeRemaining());
        assertFalse(game.hasRoundEnded());
        assertEquals(first.mNetScore, game.getScore(0, 0));

        tick(game.getTimeRemaining());
        assertTrue("the clock ran out", game.hasRoundEnded());
    }

    @Test
    public void freezeStopsTheClockAndInspirationTracesAWord() {
        int time = game.getTimeRemaining();
        assertEquals(BoostType.Freeze, game.useBoost(0).mBoostType);
        assertTrue(game.isFreezeActive());
        tick(3);
        assertEquals(time, game.getTimeRemaining());

        assertEquals(BoostType.Inspiration, game.useBoost(1).mBoostType);
        assertTrue(game.isShowingHint());
        assertEquals(GameManager.GUESS_OUTCOME_VALIDNEW, game.guessWord(game.getLastHint()).mResult);
        assertFalse(game.isShowingHint());
    }
}
