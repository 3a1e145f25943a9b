// Stand-in for the ad SDK's tracker host (holds the running ad tracker and logs under the SDK's tag).
package com.meldelix.scramble;

import android.util.Log;

public class AdTrackerHost {
    /** The running ad tracker. */
    public interface Tracker {
        void shutdown();
    }

    Tracker tracker;

    public AdTrackerHost(Tracker tracker) {
        this.tracker = tracker;
    }

    void log(String message) {
        Log.d("AdTracker", message);
    }
}
