package com.meldelix.scramble;

/**
 * A boost selection screen, told when the player's tokens may have changed.
 */
public interface BoostSelectionListener {
    void refreshTokens();
}
