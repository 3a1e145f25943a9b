package com.meldelix.scramble;

/**
 * What PowerUpHelpView asks of its owner.
 */
public interface PowerUpHelpDelegate {
    void closeHelp();
}
