package com.meldelix.scramble;

/**
 * Counts the frames the engine steps and, every averaging window, hands the count over in
 * onLogFPS before starting a new window.
 */
public abstract class FpsCounter implements UpdateHandler {
    protected final float mAverageDuration;
    protected float mSecondsElapsed;
    protected int mFrames;

    public FpsCounter(float pAverageDuration) {
        mAverageDuration = pAverageDuration;
    }

    protected abstract void onLogFPS();

    public float getFPS() {
        return mSecondsElapsed == 0 ? 0 : mFrames / mSecondsElapsed;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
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
