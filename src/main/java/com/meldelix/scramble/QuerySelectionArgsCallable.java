/*
 * Callable that, when called, gets a Cursor from DatabaseManager.callQueryWhereArgs with the
 * table, columns, selection and selectionArgs, and returns what the mapper builds from it.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.toybox.utils.DatabaseManager;

import java.util.concurrent.Callable;

public class QuerySelectionArgsCallable<T> implements Callable {

    final DatabaseManager databaseManager;
    final String table;
    final String[] columns;
    final String selection;
    /**
     * Stored by reference, so changes to the array before call runs are passed on.
     */
    final String[] selectionArgs;
    final CursorMapper mapper;

    public QuerySelectionArgsCallable(DatabaseManager databaseManager, String table, String[] columns, String selection, String[] selectionArgs,
        CursorMapper mapper) {
        this.databaseManager = databaseManager;
        this.table = table;
        this.columns = columns;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.mapper = mapper;
    }

    public Object call() {
        final Cursor c = DatabaseManager.callQueryWhereArgs(databaseManager, table, columns, selection, selectionArgs);
        try {
            return mapper.mapCursor(c);
        } finally {
            c.close();
        }
    }

}
