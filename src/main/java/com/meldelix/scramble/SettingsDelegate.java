package com.meldelix.scramble;

/**
 * The rows of the settings menu, handled by its owner.
 */
public interface SettingsDelegate {
    void onUserAccountClicked();

    void onCoinStoreClicked();

    void onOptionsClicked();

    void onConnectedServiceClicked();

    void onHelpClicked();
}
