package com.meldelix.scramble;

/**
 * A transition whose work is done by the implementation its subclass picks by platform version
 * and stores in mImpl.
 */
public abstract class DelegatingTransition implements TransitionStrategy {
    TransitionImpl mImpl;

    /**
     * deferred: the subclass sets mImpl itself.
     */
    DelegatingTransition(boolean deferred) {
    }
}
