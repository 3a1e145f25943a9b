package com.meldelix.scramble;

/**
 * The state of the game a game view shows.
 */
public interface GameDataSource {
    boolean isGameOver();

    boolean isMyTurn();

    boolean isOpponentTurn();
}
