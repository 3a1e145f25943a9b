package com.meldelix.scramble;

/**
 * The activity of the settings menu, which opens each sub-screen.
 */
public interface SettingsHost {
    void openUserAccount();

    void openCoinStore();

    void openHelp();

    void openOptions();

    void openConnectedService();
}
