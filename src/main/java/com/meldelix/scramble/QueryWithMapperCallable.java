/*
 * Callable that, when called, passes only the table string to DatabaseManager.callRawQuery and
 * returns what the mapper builds from the resulting cursor.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.toybox.utils.DatabaseManager;

import java.util.concurrent.Callable;

public class QueryWithMapperCallable<T> implements Callable {

    final DatabaseManager databaseManager;
    final String table;
    final CursorMapper mapper;

    public QueryWithMapperCallable(DatabaseManager databaseManager, String table, CursorMapper mapper) {
        this.databaseManager = databaseManager;
        this.table = table;
        this.mapper = mapper;
    }

    public Object call() {
        final Cursor c = DatabaseManager.callRawQuery(databaseManager, table);
        try {
            return mapper.mapCursor(c);
        } finally {
            c.close();
        }
    }

}
