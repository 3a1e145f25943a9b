/*
 * Runnable that, when run, hands the stored manager and wrapped task to
 * DatabaseManager.callRunInTransaction, and does not run the wrapped task directly itself.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.DatabaseManager;

public class RunInTransactionTask implements Runnable {

    final DatabaseManager databaseManager;
    final Runnable task;

    public RunInTransactionTask(DatabaseManager databaseManager, Runnable task) {
        this.databaseManager = databaseManager;
        this.task = task;
    }

    public void run() {
        DatabaseManager.callRunInTransaction(databaseManager, task);
    }

}
