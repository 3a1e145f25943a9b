package com.meldelix.scramble;

/**
 * The host of a PowerUpHelpFragment.
 */
public interface PowerUpHelpListener {
    void onPowerUpHelpBackPressed();

    /** The help has shrunk away after its close button. */
    void onPowerUpHelpClosed();
}
