package com.meldelix.scramble.ui.game.sprites;

/**
 * Performs multiplexed blocking for touch input. Init sets it to allowed.
 * Multiple entities can disable touches. Touches are only renable when all of
 * the entities disabling them re-enable them.
 */
public class TouchBlocker {
    /**
     * Inits to allow touches.
     */
    public TouchBlocker() {
        mOpenDisableCalls = 0;
        mNeverAllowTouches = false;
    }

    /**
     * Returns whether or not touches are allowed.
     */
    public synchronized boolean isTouchAllowed() {
        // neverAllowTouches overrides the counter, and nothing clears it.
        return mOpenDisableCalls == 0 && !mNeverAllowTouches;
    }

    /**
     * Tells the blocker to allow touches again.
     */
    public synchronized void enableTouch() {
        // Clamping at zero stops extra enableTouch calls from cancelling a later disableTouch.
        mOpenDisableCalls--;
        if (mOpenDisableCalls < 0) {
            mOpenDisableCalls = 0;
        }
    }

    /**
     * Disables touch input until enableTouch is called.
     */
    public synchronized void disableTouch() {
        mOpenDisableCalls++;
    }

    /**
     * Disables touch input and blocks all enableTouch calls for the rest of
     * the life of this blocker.
     */
    public synchronized void neverAllowTouches() {
        mNeverAllowTouches = true;
    }

    private int mOpenDisableCalls;
    private boolean mNeverAllowTouches;
}
