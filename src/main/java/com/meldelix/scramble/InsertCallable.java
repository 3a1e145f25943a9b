/*
 * Callable that, when called, passes the table and ContentValues to insertRowSync on the stored
 * DatabaseManager and returns its Integer result.
 */
package com.meldelix.scramble;

import android.content.ContentValues;

import com.meldelix.toybox.utils.DatabaseManager;

import java.util.concurrent.Callable;

public class InsertCallable implements Callable {

    final DatabaseManager databaseManager;
    final String table;
    /**
     * Held by reference, so changes made to it before call runs are passed on.
     */
    final ContentValues values;

    public InsertCallable(DatabaseManager databaseManager, String table, ContentValues values) {
        this.databaseManager = databaseManager;
        this.table = table;
        this.values = values;
    }

    public Object call() {
        return execute();
    }

    public Integer execute() {
        return databaseManager.insertRowSync(table, values);
    }

}
