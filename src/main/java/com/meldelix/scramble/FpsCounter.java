package com.meldelix.scramble;

/**
 * Counts the frames the engine steps and, every averaging window, hands the count over in
 * onLogFPS before starting a new window.
 */
public abstract class FpsCounter implements UpdateHandler {
    protected final float mAverageDuration;
    protected float mSecondsElapsed;
    protected int mFrames;
    private boolean mLoggingPaused;

    public FpsCounter(float pAverageDuration) {
        mAverageDuration = pAverageDuration;
    }

    protected abstract void onLogFPS();

    public float getFPS() {
        return mSecondsElapsed == 0 ? 0 : mFrames / mSecondsElapsed;
    }

    /** Frames stepped from now on (while an ad covers the game) are not counted. */
    public void pauseFPSLogging() {
        mLoggingPaused = true;
    }

    /** Counting goes on, in a new window. */
    public void resumeFPSLogging() {
        if (mLoggingPaused) {
            mLoggingPaused = false;
            reset();
        }
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (mLoggingPaused) {
            return;
        }
        mFrames++;
        mSecondsElapsed += pSecondsElapsed;
        if (mSecondsElapsed > mAverageDuration) {
            onLogFPS();
            mSecondsElapsed -= mAverageDuration;
            mFrames = 0;
        }
    }

    @Override
    public void reset() {
        mSecondsElapsed = 0;
        mFrames = 0;
    }
}
