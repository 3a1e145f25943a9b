/*
 * Stores game moves in the moves table and answers the per-game queries: all moves, one move by
 * (game_id, move_index), the last move, a user's newest move and pending moves. A move whose
 * move_id is -1 is treated as pending. updateMoveIdAndTime overwrites move_id for a (game, index)
 * pair, and deleteMoveIfPending removes a move only while its move_id is still -1. Reads go
 * through the DatabaseManager as Futures decoded by small cursor readers. Every read except
 * getFirstPendingMove turns failures into null, 0, false or an empty list instead of throwing.
 */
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

public class MoveTable extends ModelTable<WFMove>
{
    private static final String TAG;
    
    /**
     * Both composite indexes lead with game_id, which every per-game query and delete here filters
     * on. Their second columns match the move_index lookups and the move_id = -1 pending filters.
     */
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
        database.createCompositeIndex("game_id", "move_index", this.getTableName(), true);
        database.createCompositeIndex("game_id", "move_id", this.getTableName(), false);
    }
    
    @Override
    protected WFMove fromCursor(final Cursor cursor) {
        final int primaryKey = this.getInt(cursor, "pk");
        final long moveId = this.getLong(cursor, "move_id");
        final int x1 = this.getInt(cursor, "x1");
        final int x2 = this.getInt(cursor, "x2");
        final int y1 = this.getInt(cursor, "y1");
        final int y2 = this.getInt(cursor, "y2");
        final int promoted = this.getInt(cursor, "promoted");
        final long gameId = this.getLong(cursor, "game_id");
        final Date createdAt = this.getDate(cursor, "createdAt");
        final long userId = this.getLong(cursor, "user_id");
        final int moveIndex = this.getInt(cursor, "move_index");
        final String text = this.getString(cursor, "move_text");
        final int boardChecksum = this.getInt(cursor, "board_checksum");
        return new WFMove(primaryKey, moveId, gameId, createdAt, userId, moveIndex, x1, x2, y1, y2, promoted, text, boardChecksum, this.parseMap(this.getString(cursor, "custom_properties")));
    }
    
    @Override
    protected ContentValues toContentValues(final WFMove move) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("move_id", move.getMoveId());
        contentValues.put("x1", move.getX1());
        contentValues.put("x2", move.getX2());
        contentValues.put("y1", move.getY1());
        contentValues.put("y2", move.getY2());
        contentValues.put("promoted", move.getPromoted());
        contentValues.put("game_id", move.getGameId());
        contentValues.put("createdAt", this.formatDate(move.getCreatedAt()));
        contentValues.put("user_id", move.getUserId());
        contentValues.put("move_index", move.getMoveIndex());
        contentValues.put("move_text", this.escapeQuotes(move.getText()));
        contentValues.put("board_checksum", move.getBoardChecksum());
        contentValues.put("custom_properties", this.serializeMap(move.getCustomProperties()));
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
     * Returns every move of game gameId. No ORDER BY is given, so callers must not assume
     * move_index order. Any failure yields an empty list rather than an exception.
     */
    public List<WFMove> getMovesForGame(final long gameId) {
        List<WFMove> list;
        try {
            // get() blocks until the query finishes; MoveListReader turns an empty result into an
            // empty list.
            list = this.getDatabase().queryWhereValue(this.getTableName(), DatabaseColumns.moveColumns, "game_id", String.valueOf(gameId), new MoveListReader(this)).get();
        }
        catch (Exception ex) {
            list = new ArrayList<WFMove>();
        }
        return list;
    }
    
    @Override
    public void save(final WFMove move) {
        try {
            super.save(move);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Loads the single move at (game gameId, move_index moveIndex). Returns null when no row matches
     * or the query fails.
     */
    public WFMove getMoveByIndex(final long gameId, final int moveIndex) {
        Object value;
        try {
            // Both game_id and move_index must match, and MoveReader keeps only the first row.
            value = this.getDatabase().queryWhereValues(this.getTableName(), this.getColumns(), new String[] { "game_id", "move_index" }, new String[] { String.valueOf(gameId), String.valueOf(moveIndex) }, null, new MoveReader(this)).get();
        }
        catch (Exception ex) {
            value = null;
        }
        return (WFMove)value;
    }
    
    /**
     * Counts the moves of game gameId that have a non-null move_index. A failed query returns 0, so
     * it looks the same as an empty game.
     */
    public int countMoves(final long gameId) {
        try {
            final String tableName = this.getTableName();
            // gameId is a long, so it is written into the SQL text directly instead of being
            // bound.
            return this.getDatabase().queryRaw("SELECT COUNT(move_index) AS cnt FROM " + tableName + " WHERE game_id = " + gameId, new MoveCountReader(this)).get();
        }
        catch (Exception ex) {
            return 0;
        }
    }
    
    /**
     * Works in two steps: it finds MAX(move_index) for the game, then loads that move with
     * getMoveByIndex. For example, indexes 0, 1 and 2 give a maximum of 2, so the move at index 2
     * is returned. A null maximum or any exception leaves the result null.
     */
    public WFMove getLastMove(final long gameId) {
        Object lastMove = null;
        try {
            final String tableName = this.getTableName();
            final Future<Integer> maxMoveIndex = this.getDatabase().queryRaw("SELECT MAX(move_index) AS maxMoveIndex FROM " + tableName + " WHERE game_id = " + gameId, new MaxMoveIndexReader(this));
            if (maxMoveIndex.get() != null) {
                lastMove = this.getMoveByIndex(gameId, maxMoveIndex.get());
                return (WFMove)lastMove;
            }
        }
        catch (Exception ex) {}
        return (WFMove)lastMove;
    }
    
    /**
     * Returns the first of user userId's rows whose createdAt equals the newest createdAt among
     * user userId's moves.
     * Returns null when there is no match or the query fails.
     */
    public WFMove getLatestMoveForUser(final long userId) {
        Object latestMove = null;
        try {
            final String tableName = this.getTableName();
            final String tableName2 = this.getTableName();
            // userId appears twice: it is bound to the ? of the outer filter and written into the
            // subquery text. The subquery finds the newest createdAt, so the outer filter can
            // match rows by equality.
            latestMove = this.getDatabase().queryWhereArgs(tableName, null, "user_id = ? AND createdAt = (SELECT MAX(createdAt) FROM " + tableName2 + " WHERE user_id = " + userId + ")", new String[] { String.valueOf(userId) }, new MoveByCreatedAtReader(this)).get();
        }
        catch (Exception ex) {}
        return (WFMove)latestMove;
    }
    
    /**
     * True when game gameId has at least one move with move_id -1. False when there is none or the
     * query fails.
     */
    public boolean hasPendingMove(final long gameId) {
        boolean hasPending = false;
        try {
            final String tableName = this.getTableName();
            // Counts the game's rows with move_id -1 and lets HasPendingMoveReader turn that count
            // into the Boolean that is returned.
            return this.getDatabase().queryRaw("SELECT COUNT(move_id) AS cnt FROM " + tableName + " WHERE game_id = " + gameId + " AND move_id = -1", new HasPendingMoveReader(this)).get();
        }
        catch (Exception ex) {
            return hasPending;
        }
    }
    
    /**
     * Returns null when hasPendingMove reports no pending move, including when that check fails.
     * Otherwise it takes MIN(move_index) among moves with move_id -1 and loads that move. For
     * example, pending moves at indexes 4 and 6 give the move at 4. After a pending move was
     * reported, a null minimum or a failed query ends in IllegalArgumentException instead of null.
     */
    public WFMove getFirstPendingMove(final long gameId) {
        Object pendingMove = null;
        if (this.hasPendingMove(gameId)) {
            try {
                final String tableName = this.getTableName();
                final Future<Integer> minMoveIndex = this.getDatabase().queryRaw("SELECT MIN(move_index) AS minMoveIndex FROM " + tableName + " WHERE game_id = " + gameId + " AND move_id = -1", new MinMoveIndexReader(this));
                if (minMoveIndex.get() != null) {
                    return this.getMoveByIndex(gameId, minMoveIndex.get());
                }
                // This throw lands in the catch below, which throws a new exception with the same
                // message, so the caller sees the same result either way.
                throw new IllegalArgumentException("Could not find last " + WFMove.class.getSimpleName() + " for pGameId: '" + gameId + "'.");
            }
            catch (Exception ex) {
                throw new IllegalArgumentException("Could not find last " + WFMove.class.getSimpleName() + " for pGameId: '" + gameId + "'.");
            }
        }
        return (WFMove)pendingMove;
    }
    
    public HashSet<Long> getGameIdsWithPendingMoves() {
        HashSet<Long> value;
        try {
            // DISTINCT returns each game once, and GameIdSetReader drops ids of 0 or less.
            value = this.getDatabase().queryRaw("SELECT DISTINCT " + "game_id" + " FROM " + "moves" + " WHERE " + "move_id" + " = -1", new GameIdSetReader(this)).get();
        }
        catch (Exception ex) {
            // Unlike the other reads, a failure is logged to Crashlytics and null, not an empty
            // set, is returned, so callers must check for null.
            Crashlytics.logException(ex);
            value = null;
        }
        return value;
    }
    
    /**
     * Removes move moveIndex and every later move of game gameId. For example, moveIndex = 3
     * deletes indexes 3, 4, 5 and so on.
     */
    public void deleteMovesFrom(final long gameId, final int moveIndex) {
        final StringBuilder sb = new StringBuilder();
        // Values are bound through ? placeholders; the >= comparison takes the whole tail of the
        // game from moveIndex on.
        sb.append("DELETE FROM ").append(this.getTableName()).append(" WHERE ").append("game_id").append(" = ?");
        sb.append(" AND ").append("move_index").append(" >= ?");
        this.getDatabase().execSql(sb.toString(), new String[] { String.valueOf(gameId), String.valueOf(moveIndex) });
    }
    
    /**
     * Removes only rows whose move_index equals moveIndex and leaves later moves in place, so the
     * game's indexes can be left with a gap; deleteMovesFrom removes the tail instead.
     */
    public void deleteMove(final long gameId, final int moveIndex) {
        final StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append(this.getTableName()).append(" WHERE ").append("game_id").append(" = ?");
        sb.append(" AND ").append("move_index").append(" = ?");
        this.getDatabase().execSql(sb.toString(), new String[] { String.valueOf(gameId), String.valueOf(moveIndex) });
    }
    
    /**
     * Deletes the move at (gameId, moveIndex) unless it already has a server id. A missing row also
     * counts as pending: the delete still runs and the method returns true.
     */
    public boolean deleteMoveIfPending(final long gameId, final int moveIndex) {
        // A failed lookup also returns null, so it leads to the delete too. For example, a move
        // with move_id 1234 is kept and false is returned, while a move with move_id -1 is deleted
        // and true is returned.
        final WFMove move = this.getMoveByIndex(gameId, moveIndex);
        boolean deleted;
        if (move == null || move.getMoveId() == -1L) {
            this.deleteMove(gameId, moveIndex);
            deleted = true;
        }
        else {
            deleted = false;
        }
        return deleted;
    }
    
    /**
     * Removes every move of the game, pending or not.
     */
    public void deleteMovesForGame(final long gameId) {
        final StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append(this.getTableName()).append(" WHERE ").append("game_id").append(" = ?");
        this.getDatabase().execSql(sb.toString(), new String[] { String.valueOf(gameId) });
    }
    
    /**
     * Finds the row by (game_id, move_index) and sets move_id and createdAt, with createdAt stored
     * through formatDate in the same form toContentValues uses. Setting move_id to anything other
     * than -1 removes the move from the results of hasPendingMove, getFirstPendingMove and
     * getGameIdsWithPendingMoves.
     */
    public void updateMoveIdAndTime(final long gameId, final int moveIndex, final long moveId, final Date createdAt) {
        final StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ").append(this.getTableName()).append(" SET ").append("move_id");
        sb.append(" = ?, ").append("createdAt").append(" = ?");
        sb.append(" WHERE ").append("game_id").append(" = ?").append(" AND ");
        sb.append("move_index").append(" = ?");
        this.getDatabase().execSql(sb.toString(), new String[] { String.valueOf(moveId), this.formatDate(createdAt), String.valueOf(gameId), String.valueOf(moveIndex) });
    }
    
    static {
        TAG = MoveTable.class.getSimpleName();
    }
}
