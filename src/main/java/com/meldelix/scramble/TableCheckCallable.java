/*
 * Callable that, when called, passes the table name to DatabaseManager.callCreateTable on the
 * stored manager and returns its Boolean result.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.DatabaseManager;

import java.util.concurrent.Callable;

public class TableCheckCallable implements Callable {

    final DatabaseManager databaseManager;
    final String table;

    public TableCheckCallable(DatabaseManager databaseManager, String table) {
        this.databaseManager = databaseManager;
        this.table = table;
    }

    /**
     * Same result as execute, typed as Object for the raw Callable.
     */
    public Object call() {
        return execute();
    }

    public Boolean execute() {
        return DatabaseManager.callCreateTable(databaseManager, table);
    }

}
