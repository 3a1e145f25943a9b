/*
 * Callable that, when called, passes the table and ContentValues to updateAllSync on the stored
 * DatabaseManager and returns its Integer result.
 */
package com.meldelix.scramble;

import android.content.ContentValues;

import com.meldelix.toybox.utils.DatabaseManager;

import java.util.concurrent.Callable;

// execute method updates all rows
public class InsertOrUpdateCallable implements Callable {

    final DatabaseManager databaseManager;
    final String table;
    final ContentValues values;

    public InsertOrUpdateCallable(DatabaseManager databaseManager, String table, ContentValues values) {
        this.databaseManager = databaseManager;
        this.table = table;
        this.values = values;
    }

    /**
     * Same result as execute, typed as Object for the raw Callable interface.
     */
    public Object call() {
        return execute();
    }

    public Integer execute() {
        return databaseManager.updateAllSync(table, values);
    }

}
