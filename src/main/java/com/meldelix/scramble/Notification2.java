package com.meldelix.scramble;

/**
 * A transition whose work is done by the implementation its subclass picks by platform version
 * and stores in mImpl.
 */
public abstract class Notification2 implements TransitionStrategy {
    Transition2 mImpl;

    /**
     * deferred: the subclass sets mImpl itself.
     */
    Notification2(boolean deferred) {
    }
}
