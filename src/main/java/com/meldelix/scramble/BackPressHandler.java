package com.meldelix.scramble;

/**
 * A screen that handles the back key itself. Registered with the navigation host under an id, it
 * is also told when the prompt that the back press raised was confirmed or canceled; screens
 * without such a prompt ignore both.
 */
public interface BackPressHandler {
    /**
     * Returns true when the back press was handled here.
     */
    boolean onBackPressed();

    default void onConfirmed(int id) {
    }

    default void onCanceled(int id) {
    }
}
