/*
 * Callable that, when called, gets a Cursor from DatabaseManager.callQueryByRowId with the table,
 * columns and the int limit, and returns what the mapper builds from it.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.toybox.utils.DatabaseManager;

import java.util.concurrent.Callable;

public class QueryLimitCallable<T> implements Callable {

    final DatabaseManager databaseManager;
    final String table;
    final String[] columns;
    final int limit;
    final CursorMapper mapper;

    public QueryLimitCallable(DatabaseManager databaseManager, String table, String[] columns, int limit, CursorMapper mapper) {
        this.databaseManager = databaseManager;
        this.table = table;
        this.columns = columns;
        this.limit = limit;
        this.mapper = mapper;
    }

    public Object call() {
        final Cursor c = DatabaseManager.callQueryByRowId(databaseManager, table, columns, limit);
        try {
            return mapper.mapCursor(c);
        } finally {
            c.close();
        }
    }

}
