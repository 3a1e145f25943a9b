package com.meldelix.scramble;

/**
 * What GWFSyncView tells its owner.
 */
public interface SyncDelegate {
    void onCancelRequested();

    void onCredentialsSubmitted(String email, String password);
}
