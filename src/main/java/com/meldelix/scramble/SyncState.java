package com.meldelix.scramble;

/**
 * When the background sync last ran, as WFSyncService.recordLastSync stores it.
 */
public final class SyncState {
    private SyncState() {
    }

    /** 0 when no sync has been recorded. */
    public static long getLastSyncTime() {
        return ConfigManager.getInstance().getLong("LastSync", 0);
    }
}
