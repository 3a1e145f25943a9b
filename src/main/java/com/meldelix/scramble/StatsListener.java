package com.meldelix.scramble;

/**
 * Listener for a running state, keyed integer values, and a row count with archive time.
 */
public interface StatsListener {
    
    void onStateChanged(boolean isRunning);

    void onValueChanged(String key, int value);

    void onCountUpdated(int rowCount, Long archivedTime);
}
