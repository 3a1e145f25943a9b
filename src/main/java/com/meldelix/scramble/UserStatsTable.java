/*
 * Stores each user's stats as one JSON string per row in the user_stats table, next to user_id.
 * toContentValues serializes the whole object with JsonUtils, and fromCursor parses it back and
 * then restores the local row key from pk. save updates an existing row by that key, and onUpgrade
 * creates the table for older databases.
 */
package com.meldelix.scramble;

import android.content.ContentValues;
import android.database.Cursor;

import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.toybox.utils.DatabaseManager;
import com.meldelix.toybox.utils.DataType;

public class UserStatsTable extends ModelTable<WFUserStats>
{
    private static final String TAG;
    
    /**
     * There are only two columns, user_id and the JSON blob, so every stats field lives inside the
     * blob and a new field needs no new column.
     */
    public void createTable() {
        this.getDatabase().createTable(this.getTableName());
        this.getDatabase().addColumnWithoutDefault("user_id", this.getTableName(), DataType.Long, true);
        this.getDatabase().addColumnWithoutDefault("user_stats_blob", this.getTableName(), DataType.String, false);
    }
    
    @Override
    protected WFUserStats fromCursor(final Cursor cursor) {
        final int primaryKey = this.getInt(cursor, "pk");
        // pk is set after parsing, so it overrides any primary key value that came out of the
        // blob.
        final WFUserStats wfUserStats = (WFUserStats) JsonUtils.fromJson(this.getString(cursor, "user_stats_blob"), WFUserStats.class);
        wfUserStats.setPrimaryKey(primaryKey);
        return wfUserStats;
    }
    
    @Override
    protected ContentValues toContentValues(final WFUserStats wfUserStats) {
        final ContentValues contentValues = new ContentValues();
        // user_id is taken from the object's mPlayerId field.
        contentValues.put("user_id", wfUserStats.mPlayerId);
        contentValues.put("user_stats_blob", JsonUtils.toJson(wfUserStats));
        return contentValues;
    }
    
    @Override
    protected String getTableName() {
        return "user_stats";
    }
    
    @Override
    protected String[] getColumns() {
        return DatabaseColumns.userStatsColumns;
    }
    
    @Override
    protected String getServerIdColumn() {
        return "user_id";
    }
    
    @Override
    public void save(final WFUserStats wfUserStats) {
        // Writes through updateByRowId with getPrimaryKey() instead of using the base save, so the
        // row to change is chosen by the local key, not by user_id.
        this.getDatabase().updateByRowId(this.getTableName(), wfUserStats.getPrimaryKey(), this.toContentValues(wfUserStats));
    }
    
    @Override
    public void onUpgrade(final int oldVersion, final int newVersion) {
        // The base upgrade runs first. A database coming from a version below 184 then gets this
        // table created: an upgrade from 183 creates it, and one from 184 does not.
        super.onUpgrade(oldVersion, newVersion);
        if (oldVersion < 184) {
            this.createTable();
        }
    }
    
    static {
        TAG = UserStatsTable.class.getSimpleName();
    }
}
