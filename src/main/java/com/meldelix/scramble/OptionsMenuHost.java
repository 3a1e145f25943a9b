package com.meldelix.scramble;

/**
 * The activity of the options menu, which the menu may close.
 */
public interface OptionsMenuHost {
    void closeActivity();
}
