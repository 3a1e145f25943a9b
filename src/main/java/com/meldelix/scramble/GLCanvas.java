package com.meldelix.scramble;

/**
 * The GL state an entity draws with. The engine draws nothing, so it only records the flags.
 */
public class GLCanvas {
    private boolean mScissorTestEnabled;

    /** Back to the state of a new surface. */
    public void reset() {
        mScissorTestEnabled = false;
    }

    public boolean isScissorTestEnabled() { return mScissorTestEnabled; }

    public boolean enableScissorTest() {
        boolean was = mScissorTestEnabled;
        mScissorTestEnabled = true;
        return was;
    }

    public boolean disableScissorTest() {
        boolean was = mScissorTestEnabled;
        mScissorTestEnabled = false;
        return was;
    }
}
