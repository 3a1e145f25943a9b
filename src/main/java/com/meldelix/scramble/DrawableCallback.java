package com.meldelix.scramble;

/**
 * Receives a drawable loaded in the background; called on the UI thread, with null when none could be loaded.
 */
public interface DrawableCallback<T> {
    void onCallback(T object);
}
