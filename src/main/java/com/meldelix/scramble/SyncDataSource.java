package com.meldelix.scramble;

/**
 * What GWFSyncView reads from its owner; nothing yet.
 */
public interface SyncDataSource {
}
