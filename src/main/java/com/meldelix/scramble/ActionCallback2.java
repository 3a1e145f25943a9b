package com.meldelix.scramble;

/**
 * Callback with separate handlers for an accepted and a rejected outcome.
 */
public interface ActionCallback2 {
    void onAccept();
    void onReject();
}
