package com.meldelix.scramble;

/**
 * The host of the account sync screen, which gets the entered credentials or the cancel.
 */
public interface SyncCallback {
    void onCancel();

    void returnCredentials(String email, String password);
}
