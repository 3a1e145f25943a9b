package com.meldelix.scramble;

/**
 * The host of the framework chat screen: back to the game, or leave.
 */
public interface ChatNavigator {
    void openGameScreen();

    void close();
}
