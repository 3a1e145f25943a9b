package com.meldelix.scramble;

import android.util.Pair;

/**
 * Interface for providers of a pair of strings.
 */
public interface PairProvider {
    /**
     * @return Pair of strings
     */
    public Pair<String, String> getPair();
}
