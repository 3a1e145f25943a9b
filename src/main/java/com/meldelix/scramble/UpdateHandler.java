package com.meldelix.scramble;

/**
 * Something the engine steps on every frame of the scene it is registered with.
 */
public interface UpdateHandler {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
