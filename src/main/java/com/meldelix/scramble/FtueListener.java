package com.meldelix.scramble;

/**
 * Told by the tutorial fragment when the tutorial is done or skipped.
 */
public interface FtueListener
{

    public abstract void onFtueComplete();
}
