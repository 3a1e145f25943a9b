package com.meldelix.scramble;

/**
 * The activity of the account settings screen, which the screen may close.
 */
public interface UserAccountHost {
    void closeActivity();
}
