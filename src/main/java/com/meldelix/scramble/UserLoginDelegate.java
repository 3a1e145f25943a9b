package com.meldelix.scramble;

/**
 * What the framework's login view tells its owner.
 */
public interface UserLoginDelegate {
    void showOptions();

    void onSubmitEmail();

    void onHelpClicked();

    void onTroubleLoggingIn();

    void onLogoTapped();

    void onFacebookConnect();

    void onGwfLogin();
}
