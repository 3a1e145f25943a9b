package com.meldelix.scramble;

/**
 * Intent and argument keys (by name) telling the login screen that the server signed the user
 * out.
 */
public enum DeauthorizedExtra {
    UserDeauthorized
}
