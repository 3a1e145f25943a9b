package com.meldelix.scramble;

/**
 * What the tutorial view's buttons ask of its fragment.
 */
public interface FtueDelegate
{

    public abstract void advanceStep();

    public abstract void onSkip();
}
