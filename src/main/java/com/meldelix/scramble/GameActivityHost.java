package com.meldelix.scramble;

/**
 * What a game screen asks of the activity that holds it: close the game, open its chat, or go on
 * to the results.
 */
public interface GameActivityHost {
    void closeScreen();

    void openChatScreen();

    void openResultScreen();
}
