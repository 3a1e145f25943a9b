/*
 * Callable that, when called, passes its table name to deleteAllRowsSync on the stored
 * DatabaseManager and returns that Boolean.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.DatabaseManager;

import java.util.concurrent.Callable;

public class CheckTableCallable implements Callable {

    final DatabaseManager databaseManager;
    final String table;

    public CheckTableCallable(DatabaseManager databaseManager, String table) {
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
        return databaseManager.deleteAllRowsSync(table);
    }

}
