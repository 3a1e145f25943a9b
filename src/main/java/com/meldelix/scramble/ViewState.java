package com.meldelix.scramble;

/**
 * What the framework's login view shows: nothing, the login choices, or the email login box.
 */
public enum ViewState {
    HideAll,
    Options,
    GwfLogin
}
