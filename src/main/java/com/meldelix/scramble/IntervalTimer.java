package com.meldelix.scramble;

/**
 * Calls its callback each time pTimerSeconds have passed on the engine's clock; once only unless
 * pAutoReset.
 */
public class IntervalTimer implements UpdateHandler {
    private float mTimerSeconds;
    private float mTimerSecondsElapsed;
    private boolean mTimerCallbackTriggered;
    private final boolean mAutoReset;
    private final TimerCallback mTimerCallback;

    public IntervalTimer(float pTimerSeconds, TimerCallback pTimerCallback) {
        this(pTimerSeconds, false, pTimerCallback);
    }

    public IntervalTimer(float pTimerSeconds, boolean pAutoReset, TimerCallback pTimerCallback) {
        mTimerSeconds = pTimerSeconds;
        mAutoReset = pAutoReset;
        mTimerCallback = pTimerCallback;
    }

    public float getTimerSeconds() { return mTimerSeconds; }
    public void setTimerSeconds(float pTimerSeconds) { mTimerSeconds = pTimerSeconds; }
    public float getTimerSecondsElapsed() { return mTimerSecondsElapsed; }
    public boolean isTimerCallbackTriggered() { return mTimerCallbackTriggered; }

    /**
     * The engine calls this each frame with that frame's seconds; the time adds up until it
     * reaches mTimerSeconds.
     */
    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (mAutoReset) {
            mTimerSecondsElapsed += pSecondsElapsed;
            // The remainder carries over, so a long frame can fire more than once. With a 1 s
            // interval, 0.4 s already counted and a 1.7 s frame, the total of 2.1 fires twice and
            // leaves 0.1.
            while (mTimerSecondsElapsed >= mTimerSeconds) {
                mTimerSecondsElapsed -= mTimerSeconds;
                mTimerCallback.onTimePassed(this);
                // With an interval of zero or less, subtracting never brings the total below the
                // interval, so this break stops the loop after one call per frame.
                if (mTimerSeconds <= 0) {
                    break;
                }
            }
        } else if (!mTimerCallbackTriggered) {
            // A one-shot timer stops counting once it has fired, so getTimerSecondsElapsed keeps
            // the value from that frame until reset.
            mTimerSecondsElapsed += pSecondsElapsed;
            if (mTimerSecondsElapsed >= mTimerSeconds) {
                mTimerCallbackTriggered = true;
                mTimerCallback.onTimePassed(this);
            }
        }
    }

    @Override
    public void reset() {
        mTimerCallbackTriggered = false;
        mTimerSecondsElapsed = 0;
    }
}
