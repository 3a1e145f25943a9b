package com.meldelix.scramble;

/** Outcome of the email login screen. */
public interface EmailListener {
    void onEmailLoginCanceled();
    void onEmailLoginSubmitted(String username, String password);
}
