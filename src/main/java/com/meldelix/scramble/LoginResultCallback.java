package com.meldelix.scramble;

/**
 * Callback for login operations.
 */
public interface LoginResultCallback {
    /**
     * Login success
     */
    public void onSuccess();

    /**
     * Could not complete login.
     */
    public void onFailure();
}
