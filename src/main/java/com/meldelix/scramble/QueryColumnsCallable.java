/*
 * Callable that queries the given columns of a table through DatabaseManager.callQueryTable and
 * returns whatever the mapper builds from the cursor.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.toybox.utils.DatabaseManager;

import java.util.concurrent.Callable;

public class QueryColumnsCallable<T> implements Callable {

    final DatabaseManager databaseManager;
    final String table;
    final String[] columns;
    final CursorMapper mapper;

    public QueryColumnsCallable(DatabaseManager databaseManager, String table, String[] columns, CursorMapper mapper) {
        this.databaseManager = databaseManager;
        this.table = table;
        this.columns = columns;
        this.mapper = mapper;
    }

    public Object call() {
        final Cursor c = DatabaseManager.callQueryTable(databaseManager, table, columns);
        try {
            return mapper.mapCursor(c);
        } finally {
            c.close();
        }
    }

}
