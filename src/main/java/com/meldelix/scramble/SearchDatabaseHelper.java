/*
 * Opens the search index SQLite database at schema version 1 and creates its single token table
 * when the database is first made.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchDatabaseHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String SEARCH_INDEX_DB = "__hs__db_search";

    public SearchDatabaseHelper(Context context) {
        super(context, SEARCH_INDEX_DB, null, VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // token is the primary key, so each token has at most one row.
        db.execSQL("CREATE TABLE search_token_table (token TEXT  PRIMARY KEY , type INTEGER , score TEXT  NOT NULL  )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
