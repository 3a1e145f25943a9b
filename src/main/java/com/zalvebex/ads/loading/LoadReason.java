package com.zalvebex.ads.loading;

/**
 * Why a zone is loaded; a higher priority is loaded first and upgrades a running load.
 */
public enum LoadReason {
    Other(0),
    Preload(1),
    Show(2);

    private final int mPriority;

    LoadReason(int priority) {
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }
}
