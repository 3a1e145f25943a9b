/*
 * Waits for a logout to finish, then starts an email login with the stored address and password,
 * passing true as the last argument.
 */
package com.meldelix.scramble.appmodel;

class LoginAfterLogoutCallback implements WFCallback<Void> {

    final ScrambleUserCenter userCenter;
    final String pEmailAddress;
    final String pPassword;
    final WFCallback pCallback;

    LoginAfterLogoutCallback(ScrambleUserCenter center, String emailAddress, String password, WFCallback callback) {
        this.userCenter = center;
        this.pEmailAddress = emailAddress;
        this.pPassword = password;
        this.pCallback = callback;
    }

    /**
     * A failed logout still leads to the login attempt, the same as a successful one.
     */
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        this.userCenter.loginUser(this.pEmailAddress, this.pPassword, this.pCallback, true);
    }

    public void onComplete(Void result) {
        this.userCenter.loginUser(this.pEmailAddress, this.pPassword, this.pCallback, true);
    }
}
