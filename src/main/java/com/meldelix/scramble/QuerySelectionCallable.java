/*
 * Callable that, when called, gets a Cursor from DatabaseManager.callQueryWhere with the table,
 * columns and selection string, and returns what the mapper builds from it.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.toybox.utils.DatabaseManager;

import java.util.concurrent.Callable;

public class QuerySelectionCallable<T> implements Callable {

    final DatabaseManager databaseManager;
    final String table;
    final String[] columns;
    final String selection;
    final CursorMapper mapper;

    public QuerySelectionCallable(DatabaseManager databaseManager, String table, String[] columns, String selection, CursorMapper mapper) {
        this.databaseManager = databaseManager;
        this.table = table;
        this.columns = columns;
        this.selection = selection;
        this.mapper = mapper;
    }

    public Object call() {
        final Cursor c = DatabaseManager.callQueryWhere(databaseManager, table, columns, selection);
        try {
            return mapper.mapCursor(c);
        } finally {
            c.close();
        }
    }

}
