/*
 * Callable that, when called, gets a Cursor from DatabaseManager.callQueryWhereOrder with the
 * table, columns, selection and orderBy, and returns what the mapper builds from it.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.toybox.utils.DatabaseManager;

import java.util.concurrent.Callable;

public class QueryOrderCallable<T> implements Callable {

    final DatabaseManager databaseManager;
    final String table;
    final String[] columns;
    /**
     * Passed as given at call time, and null is not checked here.
     */
    final String selection;
    final String orderBy;
    final CursorMapper mapper;

    public QueryOrderCallable(DatabaseManager databaseManager, String table, String[] columns, String selection, String orderBy,
        CursorMapper mapper) {
        this.databaseManager = databaseManager;
        this.table = table;
        this.columns = columns;
        this.selection = selection;
        this.orderBy = orderBy;
        this.mapper = mapper;
    }

    public Object call() {
        final Cursor c = DatabaseManager.callQueryWhereOrder(databaseManager, table, columns, selection, orderBy);
        try {
            return mapper.mapCursor(c);
        } finally {
            c.close();
        }
    }

}
