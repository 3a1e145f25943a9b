/*
 * Future that already holds its value at construction, so get never blocks and the timeout
 * overload ignores its arguments.
 */
package com.meldelix.scramble;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ImmediateFuture<V> implements Future<V> {

    private final V value;

    public ImmediateFuture(V value) {
        this.value = value;
    }

    /**
     * Never cancels; returns false without effect.
     */
    public boolean cancel(boolean arg0) {
        return false;
    }

    public V get() {
        return value;
    }

    public V get(long arg0, TimeUnit arg1) {
        return value;
    }

    public boolean isCancelled() {
        return false;
    }

    public boolean isDone() {
        return true;
    }
}
