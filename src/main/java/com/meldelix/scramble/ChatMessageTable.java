/*
 * Stores chat messages in the chat_messages table, turning each WFChatMessage into a row and back
 * through toValues and cursorToMessage, which must use the same column names that createTable
 * adds. Lookups hand the cursor to small mapper classes for a single message, a message list, a
 * primary-key list or an unread count. Each lookup catches any exception, so a failed query yields
 * null, an empty list or zero instead of throwing. findUnsentPrimaryKeys returns the rows whose
 * chat_message_id is negative, oldest first, and the mark methods set the code column to 1 while
 * countUnread counts rows where it is 0.
 */
package com.meldelix.scramble;

import android.content.ContentValues;
import android.database.Cursor;

import com.meldelix.scramble.datamodel.WFChatMessage;
import com.meldelix.scramble.datamodel.WFModelObject;
import com.meldelix.toybox.utils.DatabaseManager;
import com.meldelix.toybox.utils.DataType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageTable extends ModelTable {

    /**
     * Casts to WFChatMessage, so passing any other model type throws ClassCastException.
     */
    @Override
    protected ContentValues toContentValues(WFModelObject model) {
        WFChatMessage gameObject = (WFChatMessage) model;
        return toValues(gameObject);
    }

    @Override
    protected WFModelObject fromCursor(Cursor cursor) {
        return cursorToMessage(cursor);
    }

    /**
     * A column added here also needs a matching read in cursorToMessage and a write in toValues,
     * or it will not survive a save and load.
     */
    public void createTable() {

        DatabaseManager db = getDatabase();
        String tableName = getTableName();

        db.createTable(tableName);

        db.addColumn("chat_message_id", tableName, DataType.Long, true);
        db.addColumn("message", tableName, DataType.String, false);
        db.addColumn("code", tableName, DataType.Int, false);
        db.addColumn("created_at", tableName, DataType.Date, false);
        db.addColumn("user_id", tableName, DataType.Long, false);

        db.addColumn("game_id", tableName, DataType.Long, true);
    }

    /**
     * Reads every column by name, including pk, so the cursor must have been queried with all of
     * them; the constructor takes them in a different order from the reads (userId before
     * createdAt, code after it).
     */
    protected WFChatMessage cursorToMessage(Cursor cursor) {
        int pk = getInt(cursor, "pk");
        long chatMessageId = getLong(cursor, "chat_message_id");
        String message = getString(cursor, "message");
        int code = getInt(cursor, "code");
        Date createdAt = getDate(cursor, "created_at");
        long userId = getLong(cursor, "user_id");
        long gameId = getLong(cursor, "game_id");

        WFChatMessage msg;

        msg = new WFChatMessage(pk, chatMessageId, message, userId, createdAt, code, gameId);
        return msg;
    }

    /**
     * Leaves out pk, so the row's primary key comes from the database; the text goes through
     * escapeQuotes and the date through formatDate, the same conversions mergeFrom uses.
     */
    protected ContentValues toValues(WFChatMessage msg) {

        ContentValues values = new ContentValues();

        values.put("chat_message_id", msg.getChatMessageId());
        values.put("message", escapeQuotes(msg.getMessage()));
        values.put("code", msg.getCode());
        values.put("created_at", formatDate(msg.getCreatedAtDate()));
        values.put("user_id", msg.getUserId());
        values.put("game_id", msg.getGameId());

        return values;
    }

    @Override
    protected String getTableName() {
        return "chat_messages";
    }

    @Override
    protected String[] getColumns() {
        return DatabaseColumns.chatMessageColumns;
    }

    @Override
    protected String getServerIdColumn() {
        return "chat_message_id";
    }

    /**
     * Delete the ChatMessage for a given GameId.
     */
    public void deleteByGameId(final long gameId) {

        // The game id is bound to the placeholder rather than concatenated, and every message of
        // that game is removed.
        StringBuilder query = new StringBuilder();
        query.append("DELETE FROM ").append(getTableName()).append(" WHERE ").append("game_id").append(" = ?");
        getDatabase().execSql(query.toString(), new String[] {String.valueOf(gameId)});
    }


    /**
     * Returns the pk of each row whose chat_message_id is below zero, with the oldest created_at
     * first; a failed query gives an empty list rather than an exception.
     */
    public List<Integer> findUnsentPrimaryKeys() {
        List<Integer> keys;

        try {
            String tableName = getTableName();
            keys = getDatabase().queryRaw(
                "SELECT pk FROM " + tableName + " WHERE chat_message_id < 0" + " " + " ORDER BY created_at ASC",
                new PrimaryKeyListMapper(this)
            ).get();
        } catch (Exception exception) {
            keys = new ArrayList<Integer>();
        }
        return keys;
    }

    /**
     * Changes both the in-memory message and its stored row, which is matched by primary key, so
     * the message must already have been saved.
     */
    public void updateChatMessageId(WFChatMessage message, long chat_message_id) {

        message.setChatMessageId(chat_message_id);

        Map<String, String> values = new HashMap<String, String>();
        values.put("chat_message_id", String.valueOf(chat_message_id));

        updateWhere(values, "pk", String.valueOf(message.getPrimaryKey()));
    }

    /**
     * Copies the remote id and creation time into local, then overwrites local's stored row
     * (matched by local's pk) with every field taken from remote.
     */
    public void mergeFrom(WFChatMessage local, WFChatMessage remote) {

        local.setChatMessageId(remote.getChatMessageId());
        local.setCreatedAt(remote.getCreatedAt());

        long remoteGameId = remote.getGameId();
        // When remote reports game id 1, local's game id is used instead; this writes into remote,
        // and the row update below reads the game id from remote.
        if (remoteGameId == 1L) {
            remote.setGameId(local.getGameId());
        }

        Map<String, String> values = new HashMap<String, String>();
        values.put("chat_message_id", String.valueOf(remote.getChatMessageId()));
        values.put("created_at", formatDate(remote.getCreatedAtDate()));
        values.put("message", escapeQuotes(remote.getMessage()));
        values.put("code", String.valueOf(remote.getCode()));
        values.put("user_id", String.valueOf(remote.getUserId()));
        values.put("game_id", String.valueOf(remote.getGameId()));

        updateWhere(values, "pk", String.valueOf(local.getPrimaryKey()));
    }

    /**
     * The insert must come first: the processed update finds the row by the message's primary key,
     * so it has nothing to match until the row exists.
     */
    public void saveMessage(WFChatMessage message, boolean read) {

        insert(message);
        if (read) {
            markProcessedByKey(message.getPrimaryKey());
        }
    }

    /**
     * Sorts by created_at descending with limit 1 to get the newest message; returns null when the
     * game has none or the query fails.
     */
    public WFChatMessage findLatestByGameId(long gameId) {

        String sql = "select * from " + getTableName() +
            " where game_id=" + gameId +
            " order by created_at desc limit 1";

        WFChatMessage message = null;
        try {
            message = getDatabase().queryRaw(sql, new ChatMessageMapper(this)).get();
        } catch (Exception exception) {
        }

        return message;
    }

    /**
     * Messages come back oldest first; ChatMessageListMapper turns an empty result into an empty
     * list, and any exception also gives an empty list.
     */
    public List<WFChatMessage> findByGameId(long gameId) {

        List<WFChatMessage> messages;
        try {
            messages = getDatabase().queryWhereValueOrder(
                getTableName(),
                DatabaseColumns.chatMessageColumns, "game_id",
                String.valueOf(gameId),
                "created_at ASC",
                new ChatMessageListMapper(this)
            ).get();
        } catch (Exception exception) {
            messages = new ArrayList<WFChatMessage>();
        }

        return messages;
    }

    public void markProcessed(List<Integer> keys) {

        // An empty key list returns without touching the database, so no statement with an empty
        // IN list is ever built.
        if (keys.size() == 0) {
            return;
        }

        StringBuilder query = new StringBuilder();

        query.append("UPDATE ").append(getTableName())
            .append(" SET ").append("code").append(" = 1").append(" WHERE ").append("pk").append(" IN (");

        // Adds a comma before every key but the first; for keys [3, 7, 9] the statement ends in pk
        // IN (3,7,9).
        boolean first = true;
        for (int i = 0; i < keys.size(); i++) {
            int pk = keys.get(i);
            if (!first) {
                query.append(',');
            }
            query.append(pk);
            first = false;
        }

        query.append(')');
        getDatabase().execSqlSimple(query.toString());
    }

    public void markProcessedByKey(int primary) {

        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append(getTableName())
            .append(" SET ").append("code").append(" = 1").append(" WHERE ").append("pk").append(" = ").append(primary);

        getDatabase().execSqlSimple(sql.toString());
    }

    public int countUnread(long gameId) {
        int count = 0;
        try {
            String table = getTableName();

            // The alias numUnread must match the column name UnreadCountMapper reads; only that
            // game's rows with code 0 are counted, and a failure leaves the count at 0.
            count = getDatabase().queryRaw("SELECT COUNT(chat_message_id) As numUnread " +
                "FROM " + table + " " +
                "WHERE game_id = " + gameId + " " +
                "AND code = 0",
                new UnreadCountMapper(this)).get();
        } catch (Exception exception) {
        }
        return count;
    }
}
