// Stand-in for the Helpshift support SDK cache store (search index state and the last log index time, in memory).
package com.helpshift;

import java.io.IOException;

public class CacheStore {
    private long lastIndexTime;
    public boolean indexLoaded;

    public synchronized void loadIndex() throws IOException, ClassNotFoundException {
        indexLoaded = true;
    }

    public synchronized void clearIndex() {
        indexLoaded = false;
    }

    public synchronized long getLastIndexTime() {
        return lastIndexTime;
    }

    public synchronized void setLastIndexTime(long lastIndexTime) {
        this.lastIndexTime = lastIndexTime;
    }
}
