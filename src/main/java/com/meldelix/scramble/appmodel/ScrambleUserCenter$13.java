package com.meldelix.scramble.appmodel;

/**
 * Whatever the preceding step reports, error or success, login then runs with the same credentials
 * and a final argument of true.
 */
class ScrambleUserCenter$13 implements WFCallback<Void> {

    final ScrambleUserCenter userCenter;
    final String pEmailAddress;
    final String pPassword;
    final WFCallback pCallback;

    ScrambleUserCenter$13(ScrambleUserCenter center, String emailAddress, String password, WFCallback callback) {
        this.userCenter = center;
        this.pEmailAddress = emailAddress;
        this.pPassword = password;
        this.pCallback = callback;
    }

    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        this.userCenter.loginUser(this.pEmailAddress, this.pPassword, this.pCallback, true);
    }

    public void onComplete(Void result) {
        this.userCenter.loginUser(this.pEmailAddress, this.pPassword, this.pCallback, true);
    }
}
