/*
 * Runnable that defers a DatabaseManager.callOpenDatabase call on the stored manager until run is
 * invoked, for example on an executor thread.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.DatabaseManager;

public class BeginTransactionTask implements Runnable {

    final DatabaseManager databaseManager;

    public BeginTransactionTask(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    public void run() {
        DatabaseManager.callOpenDatabase(databaseManager);
    }

}
