/*
 * Callable that, when called, gets a Cursor from DatabaseManager.callQueryWhereValues with the
 * table, columns, the groupBy and having arrays and orderBy, and returns what the mapper builds
 * from it.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.toybox.utils.DatabaseManager;

import java.util.concurrent.Callable;

public class QueryHavingCallable<T> implements Callable {

    final DatabaseManager databaseManager;
    final String table;
    final String[] columns;
    /**
     * Arrays are stored by reference, not copied.
     */
    final String[] groupBy;
    final String[] having;
    final String orderBy;
    final CursorMapper mapper;

    public QueryHavingCallable(DatabaseManager databaseManager, String table, String[] columns, String[] groupBy, String[] having, String orderBy,
        CursorMapper mapper) {
        this.databaseManager = databaseManager;
        this.table = table;
        this.columns = columns;
        this.groupBy = groupBy;
        this.having = having;
        this.orderBy = orderBy;
        this.mapper = mapper;
    }

    public Object call() {
        final Cursor c = DatabaseManager.callQueryWhereValues(databaseManager, table, columns, groupBy, having, orderBy);
        try {
            return mapper.mapCursor(c);
        } finally {
            c.close();
        }
    }

}
