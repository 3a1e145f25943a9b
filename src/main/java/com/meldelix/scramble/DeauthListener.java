package com.meldelix.scramble;

/** Shows the login screen, for example after the server deauthorised the user. */
public interface DeauthListener {
    void showLogin(boolean userDeauthorized);
}
