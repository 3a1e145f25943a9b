/*
 * Callback with two hooks: one that takes a string chunk and one with no arguments.
 */
package com.meldelix.scramble;

public interface StatusCallback {
    public void onResult(String chunk);
    public void onDone();
}
