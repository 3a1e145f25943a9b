package com.meldelix.scramble;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

/**
 * The host of UserLoginFragment: opens the pages and screens the login screen asks for and
 * leaves once the user is logged in.
 */
public interface UserLoginListener {
    void onCancel();

    void onLoginSuccess(UserLoginFragment fragment);

    void openHelpUrl();

    void openRecoveryUrl();

    void openLogoUrl();

    void startSyncActivity(UserLoginFragment fragment);

    void startFacebookLogin(UserLoginFragment fragment, LoginResultCallback listener);
}
