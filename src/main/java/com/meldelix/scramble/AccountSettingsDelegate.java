package com.meldelix.scramble;

/**
 * The buttons of the account settings screen, handled by its owner.
 */
public interface AccountSettingsDelegate {
    void onSaveClicked();

    void logout();
}
