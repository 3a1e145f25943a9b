package com.meldelix.scramble;

/** Registered with NavigationListener.registerSyncListener under an id; told the sync result once. */
public interface SyncListener {
    void onResult(int id, String result);
    void onCanceled(int id);
}
