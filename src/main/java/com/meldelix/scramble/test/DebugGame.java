/*
 * Provides one canned game for debugging. The single enum constant builds a WFGame from fixed
 * values, the current user's id, the current nanoTime and a JSON description of a three-round,
 * two-player game. The constructor stamps a display state on it before storing it. getGame returns
 * that one instance, so every caller shares the same mutable object.
 */
package com.meldelix.scramble.test;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFGame;

import java.util.Date;

public enum DebugGame {
    /**
     * These arguments are evaluated once, when the enum class is initialized, so the user id and
     * nanoTime value stay fixed for the life of the process.
     */
    EmptyGame(new WFGame(
            1,
            new Date(),
            ManagerRegistry.getUserCenter().getCurrentUserSafe().getUserId(),
            1337L,
            "Marcus Aurelius",
            false,
            false,
            System.nanoTime(),
            0,
            buildGameJson(),
            null,
            0,
            WFGame.WFGameCreationType.UserName.name(),
            7
    ), WFGame.WFGameDisplayState.MOVE_USER);

    private final WFGame mGame;

    DebugGame(WFGame game, WFGame.WFGameDisplayState displayState) {
        game.setDisplayState(displayState);
        mGame = game;
    }

    public WFGame getGame() {
        return mGame;
    }

    /**
     * Three rounds of 4-by-4 boards: bSize is 4 and each bLetters string holds 16 letters. Each
     * round key R_0 to R_2 pairs a letter string with a bonus string of equal length, and both
     * time fields are 120.
     */
    private static String buildGameJson() {
        return "{\"numRounds\":3," +
                    "\"totalGameTime\":120," +
                    "\"numPlayers\":2," +
                    "\"remainingGameTime\":120," +
                    "\"bSize\":4," +
                    "\"playerRoundBoard\":{\"R_0\":{\"bLetters\":\"TOSSMEOHANRUSTIT\",\"bBonus\":\"0000000000000000\"}," +
                    "\"R_1\":{\"bLetters\":\"PAMNSANESTROMUED\",\"bBonus\":\"0010030000030000\"}," +
                    "\"R_2\":{\"bLetters\":\"HOEBWLRTSAILHTSA\",\"bBonus\":\"0044000000042000\"}}," +
                    "\"numTurns\":6," +
                    "\"gameType\":1," +
                    "\"nudged\":1433725674}";
    }
};
