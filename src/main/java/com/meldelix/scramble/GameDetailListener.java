package com.meldelix.scramble;

/** Host that shows the game display fragment. */
public interface GameDetailListener {
    void showGame();
    void goToGame();
    void displayGame();
}
