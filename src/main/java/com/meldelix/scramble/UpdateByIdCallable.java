/*
 * Callable that, when called, passes the table, row id and ContentValues to updateByRowIdSync on
 * the stored DatabaseManager and returns its Integer result.
 */
package com.meldelix.scramble;

import android.content.ContentValues;

import com.meldelix.toybox.utils.DatabaseManager;

import java.util.concurrent.Callable;

public class UpdateByIdCallable implements Callable {

    final DatabaseManager databaseManager;
    final String table;
    final long rowId;
    final ContentValues values;

    public UpdateByIdCallable(DatabaseManager databaseManager, String table, long rowId, ContentValues values) {
        this.databaseManager = databaseManager;
        this.table = table;
        this.rowId = rowId;
        this.values = values;
    }

    /**
     * Same result as execute, typed as Object for the raw Callable.
     */
    public Object call() {
        return execute();
    }

    public Integer execute() {
        return databaseManager.updateByRowIdSync(table, rowId, values);
    }

}
