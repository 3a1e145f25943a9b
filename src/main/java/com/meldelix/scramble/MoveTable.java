package com.meldelix.scramble;

import android.content.ContentValues;
import android.database.Cursor;

import com.crashlytics.android.Crashlytics;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.toybox.utils.DatabaseManager;
import com.meldelix.toybox.utils.DataType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Stores game moves in the "moves" table. A move_id of -1 marks a move that has no server id yet,
 * and the pending-move queries below rely on that value.
 */
public class MoveTable extends ModelTable<WFMove>
{
    private static final String TAG;
    
    public void createTable() {
        final DatabaseManager database = this.getDatabase();
        final String tableName = this.getTableName();
        database.createTable(tableName);
        database.addColumnWithoutDefault("move_id", tableName, DataType.Long, true);
        database.addColumnWithoutDefault("x1", tableName, DataType.Int, false);
        database.addColumnWithoutDefault("x2", tableName, DataType.Int, false);
        database.addColumnWithoutDefault("y1", tableName, DataType.Int, false);
        database.addColumnWithoutDefault("y2", tableName, DataType.Int, false);
        database.addColumnWithoutDefault("promoted", tableName, DataType.Int, false);
        database.addColumnWithoutDefault("game_id", tableName, DataType.Long, true);
        database.addColumnWithoutDefault("createdAt", tableName, DataType.Date, false);
        database.addColumnWithoutDefault("user_id", tableName, DataType.Long, false);
        database.addColumnWithoutDefault("move_index", tableName, DataType.Int, false);
        database.addColumnWithoutDefault("move_text", tableName, DataType.String, false);
        database.addColumnWithoutDefault("board_checksum", tableName, DataType.Int, false);
        database.addColumnWithoutDefault("custom_properties", tableName, DataType.String, false);
        // These two indexes match the WHERE clauses below, which always filter on game_id together
        // with move_index or move_id.
        database.createCompositeIndex("game_id", "move_index", this.getTableName(), true);
        database.createCompositeIndex("game_id", "move_id", this.getTableName(), false);
    }
    
    @Override
    protected WFMove fromCursor(final Cursor cursor) {
        // WFMove's constructor takes its arguments in a different order from the columns: ids,
        // date and user come first, then move_index, then the coordinates. Keep this call in step
        // with that constructor.
        final int int1 = this.getInt(cursor, "pk");
        final long long1 = this.getLong(cursor, "move_id");
        final int int2 = this.getInt(cursor, "x1");
        final int int3 = this.getInt(cursor, "x2");
        final int int4 = this.getInt(cursor, "y1");
        final int int5 = this.getInt(cursor, "y2");
        final int int6 = this.getInt(cursor, "promoted");
        final long long2 = this.getLong(cursor, "game_id");
        final Date date = this.getDate(cursor, "createdAt");
        final long long3 = this.getLong(cursor, "user_id");
        final int int7 = this.getInt(cursor, "move_index");
        final String string = this.getString(cursor, "move_text");
        final int int8 = this.getInt(cursor, "board_checksum");
        return new WFMove(int1, long1, long2, date, long3, int7, int2, int3, int4, int5, int6, string, int8, this.parseMap(this.getString(cursor, "custom_properties")));
    }
    
    @Override
    protected ContentValues toContentValues(final WFMove wfMove) {
        final ContentValues contentValues = new ContentValues();
        // "pk" is never written here, so the database assigns the row id.
        contentValues.put("move_id", wfMove.getMoveId());
        contentValues.put("x1", wfMove.getX1());
        contentValues.put("x2", wfMove.getX2());
        contentValues.put("y1", wfMove.getY1());
        contentValues.put("y2", wfMove.getY2());
        contentValues.put("promoted", wfMove.getPromoted());
        contentValues.put("game_id", wfMove.getGameId());
        // Dates go through formatDate, the same form updateMoveIdAndTime writes, so createdAt
        // comparisons and MAX(createdAt) stay consistent.
        contentValues.put("createdAt", this.formatDate(wfMove.getCreatedAt()));
        contentValues.put("user_id", wfMove.getUserId());
        contentValues.put("move_index", wfMove.getMoveIndex());
        contentValues.put("move_text", this.escapeQuotes(wfMove.getText()));
        contentValues.put("board_checksum", wfMove.getBoardChecksum());
        contentValues.put("custom_properties", this.serializeMap(wfMove.getCustomProperties()));
        return contentValues;
    }
    
    @Override
    protected String getTableName() {
        return "moves";
    }
    
    @Override
    protected String[] getColumns() {
        return DatabaseColumns.moveColumns;
    }
    
    @Override
    protected String getServerIdColumn() {
        return "move_id";
    }
    
    /**
     * Returns every move of game n. No ORDER BY is given, so callers must not assume move_index
     * order. Any failure yields an empty list rather than an exception.
     */
    public List<WFMove> getMovesForGame(final long n) {
        List<WFMove> list;
        try {
            list = this.getDatabase().queryWhereValue(this.getTableName(), DatabaseColumns.moveColumns, "game_id", String.valueOf(n), new MoveListReader(this)).get();
        }
        catch (Exception ex) {
            list = new ArrayList<WFMove>();
        }
        return list;
    }
    
    @Override
    public void save(final WFMove wfMove) {
        try {
            super.save(wfMove);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Loads the single move at (game n, move_index n2). Returns null when no row matches or the
     * query fails.
     */
    public WFMove getMoveByIndex(final long n, final int n2) {
        Object value;
        try {
            value = this.getDatabase().queryWhereValues(this.getTableName(), this.getColumns(), new String[] { "game_id", "move_index" }, new String[] { String.valueOf(n), String.valueOf(n2) }, null, new MoveReader(this)).get();
        }
        catch (Exception ex) {
            value = null;
        }
        return (WFMove)value;
    }
    
    /**
     * Counts the moves of game n that have a non-null move_index. A failed query returns 0, so it
     * looks the same as an empty game.
     */
    public int countMoves(final long n) {
        try {
            final String tableName = this.getTableName();
            return this.getDatabase().queryRaw("SELECT COUNT(move_index) AS cnt FROM " + tableName + " WHERE game_id = " + n, new MoveCountReader(this)).get();
        }
        catch (Exception ex) {
            return 0;
        }
    }
    
    /**
     * Two steps: find the highest move_index for the game, then load that row. Returns null when
     * no index is read or any step throws.
     */
    public WFMove getLastMove(final long n) {
        Object moveByIndex = null;
        try {
            final String tableName = this.getTableName();
            final Future<Integer> queryRaw = this.getDatabase().queryRaw("SELECT MAX(move_index) AS maxMoveIndex FROM " + tableName + " WHERE game_id = " + n, new MaxMoveIndexReader(this));
            if (queryRaw.get() != null) {
                moveByIndex = this.getMoveByIndex(n, queryRaw.get());
                return (WFMove)moveByIndex;
            }
        }
        catch (Exception ex) {}
        return (WFMove)moveByIndex;
    }
    
    /**
     * Returns the first of user n's rows whose createdAt equals the newest createdAt among user n's
     * moves.
     * Returns null when there is no match or the query fails.
     */
    public WFMove getLatestMoveForUser(final long n) {
        Object fromCursor = null;
        try {
            final String tableName = this.getTableName();
            final String tableName2 = this.getTableName();
            fromCursor = this.getDatabase().queryWhereArgs(tableName, null, "user_id = ? AND createdAt = (SELECT MAX(createdAt) FROM " + tableName2 + " WHERE user_id = " + n + ")", new String[] { String.valueOf(n) }, new MoveByCreatedAtReader(this)).get();
        }
        catch (Exception ex) {}
        return (WFMove)fromCursor;
    }
    
    /**
     * True when game n has at least one move with move_id -1. False when there is none or the
     * query fails.
     */
    public boolean hasPendingMove(final long n) {
        boolean booleanValue = false;
        try {
            final String tableName = this.getTableName();
            return this.getDatabase().queryRaw("SELECT COUNT(move_id) AS cnt FROM " + tableName + " WHERE game_id = " + n + " AND move_id = -1", new HasPendingMoveReader(this)).get();
        }
        catch (Exception ex) {
            return booleanValue;
        }
    }
    
    /**
     * Returns the pending move with the lowest move_index, or null when hasPendingMove is false.
     * Once a pending move is known to exist, a failed lookup throws IllegalArgumentException
     * instead of returning null.
     */
    public WFMove getFirstPendingMove(final long n) {
        Object o = null;
        if (this.hasPendingMove(n)) {
            try {
                final String tableName = this.getTableName();
                final Future<Integer> queryRaw = this.getDatabase().queryRaw("SELECT MIN(move_index) AS minMoveIndex FROM " + tableName + " WHERE game_id = " + n + " AND move_id = -1", new MinMoveIndexReader(this));
                if (queryRaw.get() != null) {
                    return this.getMoveByIndex(n, queryRaw.get());
                }
                throw new IllegalArgumentException("Could not find last " + WFMove.class.getSimpleName() + " for pGameId: '" + n + "'.");
            }
            catch (Exception ex) {
                throw new IllegalArgumentException("Could not find last " + WFMove.class.getSimpleName() + " for pGameId: '" + n + "'.");
            }
        }
        return (WFMove)o;
    }
    
    /**
     * Ids of games with any pending move. On failure the exception is logged to Crashlytics and
     * null is returned, not an empty set, so callers must check for null.
     */
    public HashSet<Long> getGameIdsWithPendingMoves() {
        HashSet<Long> value;
        try {
            value = this.getDatabase().queryRaw("SELECT DISTINCT " + "game_id" + " FROM " + "moves" + " WHERE " + "move_id" + " = -1", new GameIdSetReader(this)).get();
        }
        catch (Exception ex) {
            Crashlytics.logException(ex);
            value = null;
        }
        return value;
    }
    
    /**
     * Removes move n2 and every later move of game n. For example, n2 = 3 deletes indexes 3, 4, 5
     * and so on.
     */
    public void deleteMovesFrom(final long n, final int n2) {
        final StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append(this.getTableName()).append(" WHERE ").append("game_id").append(" = ?");
        sb.append(" AND ").append("move_index").append(" >= ?");
        this.getDatabase().execSql(sb.toString(), new String[] { String.valueOf(n), String.valueOf(n2) });
    }
    
    public void deleteMove(final long n, final int n2) {
        final StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append(this.getTableName()).append(" WHERE ").append("game_id").append(" = ?");
        sb.append(" AND ").append("move_index").append(" = ?");
        this.getDatabase().execSql(sb.toString(), new String[] { String.valueOf(n), String.valueOf(n2) });
    }
    
    /**
     * Deletes the move at (n, n2) unless it already has a server id. A missing row also counts as
     * pending: the delete still runs and the method returns true.
     */
    public boolean deleteMoveIfPending(final long n, final int n2) {
        final WFMove moveByIndex = this.getMoveByIndex(n, n2);
        boolean b;
        if (moveByIndex == null || moveByIndex.getMoveId() == -1L) {
            this.deleteMove(n, n2);
            b = true;
        }
        else {
            b = false;
        }
        return b;
    }
    
    public void deleteMovesForGame(final long n) {
        final StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append(this.getTableName()).append(" WHERE ").append("game_id").append(" = ?");
        this.getDatabase().execSql(sb.toString(), new String[] { String.valueOf(n) });
    }
    
    public void updateMoveIdAndTime(final long n, final int n2, final long n3, final Date date) {
        final StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ").append(this.getTableName()).append(" SET ").append("move_id");
        sb.append(" = ?, ").append("createdAt").append(" = ?");
        sb.append(" WHERE ").append("game_id").append(" = ?").append(" AND ");
        sb.append("move_index").append(" = ?");
        // Arguments follow the placeholders: the two SET values first, then game_id and move_index
        // for the WHERE clause.
        this.getDatabase().execSql(sb.toString(), new String[] { String.valueOf(n3), this.formatDate(date), String.valueOf(n), String.valueOf(n2) });
    }
    
    static {
        TAG = MoveTable.class.getSimpleName();
    }
}
