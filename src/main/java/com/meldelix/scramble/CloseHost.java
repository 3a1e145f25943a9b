package com.meldelix.scramble;

/**
 * An activity that a fragment may ask to close.
 */
public interface CloseHost {
    void closeActivity();
}
