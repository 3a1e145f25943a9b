package com.meldelix.scramble;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

/** Host of the framework's login screen: opens the email login, starts a login, and goes on once the user is logged in. */
public interface LoginListener {
    void onUserLoggedIn(UserLoginFragment loginFragment);
    void showEmailLogin(UserLoginFragment loginFragment);
    void loginForUserLogin(UserLoginFragment fragment, LoginResultCallback loginCallback);
}
