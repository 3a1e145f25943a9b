/*
 * Callable that, when called, gets a Cursor from DatabaseManager.callQueryGroup with the table,
 * columns, selection, groupBy and having strings, and returns what the mapper builds from it.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.toybox.utils.DatabaseManager;

import java.util.concurrent.Callable;

public class QueryGroupCallable<T> implements Callable {

    final DatabaseManager databaseManager;
    final String table;
    final String[] columns;
    /**
     * Stored as given and passed unchanged at call time, including null.
     */
    final String selection;
    final String groupBy;
    final String having;
    final CursorMapper mapper;

    public QueryGroupCallable(DatabaseManager databaseManager, String table, String[] columns, String selection, String groupBy, String having,
        CursorMapper mapper) {
        this.databaseManager = databaseManager;
        this.table = table;
        this.columns = columns;
        this.selection = selection;
        this.groupBy = groupBy;
        this.having = having;
        this.mapper = mapper;
    }

    public Object call() {
        final Cursor c = DatabaseManager.callQueryGroup(databaseManager, table, columns, selection, groupBy, having);
        try {
            return mapper.mapCursor(c);
        } finally {
            c.close();
        }
    }

}
