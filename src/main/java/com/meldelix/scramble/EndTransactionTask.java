/*
 * Runnable that defers a DatabaseManager.callCloseDatabase call on the stored manager until run is
 * invoked, the counterpart of BeginTransactionTask's open call.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.DatabaseManager;

public class EndTransactionTask implements Runnable {

    final DatabaseManager databaseManager;

    public EndTransactionTask(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    public void run() {
        DatabaseManager.callCloseDatabase(databaseManager);
    }

}
