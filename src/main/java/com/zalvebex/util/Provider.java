package com.zalvebex.util;

/**
 * Supplies an instance on demand.
 */
public interface Provider<T> {
    T get();
}
