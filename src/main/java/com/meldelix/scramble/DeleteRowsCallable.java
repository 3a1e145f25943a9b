/*
 * Callable that, when called, forwards the table name and argument array to
 * DatabaseManager.callExecSql on the stored manager and returns its Boolean result.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.DatabaseManager;

import java.util.concurrent.Callable;

public class DeleteRowsCallable implements Callable {

    final DatabaseManager databaseManager;
    final String table;
    final String[] args;

    public DeleteRowsCallable(DatabaseManager databaseManager, String table, String[] args) {
        this.databaseManager = databaseManager;
        this.table = table;
        this.args = args;
    }

    /**
     * Same result as execute, typed as Object for the raw Callable.
     */
    public Object call() {
        return execute();
    }

    public Boolean execute() {
        return DatabaseManager.callExecSql(databaseManager, table, args);
    }

}
