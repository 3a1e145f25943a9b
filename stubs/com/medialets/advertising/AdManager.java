// Stand-in for the Medialets ad SDK's AdManager (ad service; not rebuilt): syncing always fails, so no ad is offered.
package com.medialets.advertising;

import android.app.Activity;

public class AdManager {
    public interface SyncListener {
        void onSyncStarted();

        void onSyncFailed(int code);

        void onSyncComplete();
    }

    private static final AdManager INSTANCE = new AdManager();
    private SyncListener syncListener;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentActivity(Activity activity) {
    }

    public void setSyncListener(SyncListener listener) {
        syncListener = listener;
    }

    public void start(Activity activity) {
        if (syncListener != null) {
            syncListener.onSyncStarted();
            syncListener.onSyncFailed(-1);
        }
    }

    public void resume(Activity activity) {
    }

    public void stop(Activity activity) {
    }
}
