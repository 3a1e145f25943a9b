package com.meldelix.scramble;

/**
 * Paired start and end callbacks; implementers must provide both begin and finish.
 */
public interface LifecycleListener {
    public abstract void begin();
    public abstract void finish();
}
