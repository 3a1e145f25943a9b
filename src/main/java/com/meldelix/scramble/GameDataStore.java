/*
 * Keeps the user's games in a local Android database table on top of ModelTable, which supplies
 * the generic find, insert, update and delete calls. This class supplies the table name, the
 * server-id column, and the mapping between a cursor row and a WFGame in both directions. The
 * updated_at column does double duty: on write it holds the time of the last move when there is
 * one, and on read it fills both the update time and the last-move time. Updates either rewrite
 * the whole row from the game object or patch single columns through updateByPrimaryKey, passing
 * the game's server id.
 */
package com.meldelix.scramble;

import android.content.ContentValues;
import android.database.Cursor;

import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.toybox.utils.DatabaseManager;
import com.meldelix.toybox.utils.DataType;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the user's games in the "games" table, one row per server game id (columns as in
 * DatabaseColumns.gameColumns).
 */
public class GameDataStore extends ModelTable<WFGame> {

    /**
     * Builds the table one column at a time; game_id is the only column given true as the last
     * argument. These column names must match the keys written in toContentValues and read in
     * fromCursor, and getColumns hands DatabaseColumns.gameColumns to queries.
     */
    public void createTable() {
        final DatabaseManager database = getDatabase();
        final String tableName = getTableName();
        database.createTable(tableName);
        database.addColumnWithoutDefault("game_id", tableName, DataType.Long, true);
        database.addColumnWithoutDefault("opponent_id", tableName, DataType.Long, false);
        database.addColumnWithoutDefault("created_by_user_id", tableName, DataType.Long, false);
        database.addColumnWithoutDefault("created_at", tableName, DataType.Date, false);
        database.addColumnWithoutDefault("updated_at", tableName, DataType.Date, false);
        database.addColumnWithoutDefault("display_state", tableName, DataType.String, false);
        database.addColumnWithoutDefault("num_nudges_sent_since_last_display_state_change", tableName, DataType.Int, false);
        database.addColumnWithoutDefault("current_display_state_viewed", tableName, DataType.Bool, false);
        database.addColumnWithoutDefault("opponent_name", tableName, DataType.String, false);
        database.addColumnWithoutDefault("was_match_making", tableName, DataType.Bool, false);
        database.addColumnWithoutDefault("random_seed", tableName, DataType.Long, false);
        database.addColumnWithoutDefault("unread_message_count", tableName, DataType.Int, false);
        database.addColumnWithoutDefault("display_string", tableName, DataType.String, false);
        database.addColumnWithoutDefault("accepted_invite", tableName, DataType.Bool, false);
        database.addColumnWithoutDefault("game_data", tableName, DataType.String, false);
        database.addColumnWithoutDefault("custom_data", tableName, DataType.String, false);
        database.addColumnWithoutDefault("unviewed_nudge", tableName, DataType.Int, false);
        database.addColumnWithoutDefault("create_type", tableName, DataType.String, false);
        database.addColumnWithoutDefault("days_left", tableName, DataType.Int, false);
    }

    @Override
    protected String getTableName() {
        return "games";
    }

    @Override
    protected String[] getColumns() {
        return DatabaseColumns.gameColumns;
    }

    @Override
    protected String getServerIdColumn() {
        return "game_id";
    }

    @Override
    protected WFGame fromCursor(Cursor cursor) {
        // The display state is parsed first because it also sets the constructor's matchmaking
        // flag, which is true only for a stored MATCHMAKING state.
        WFGame.WFGameDisplayState state = parseState(getString(cursor, "display_state"));
        WFGame game = new WFGame(getLong(cursor, "game_id"), getDate(cursor, "created_at"),
                getLong(cursor, "created_by_user_id"), getLong(cursor, "opponent_id"),
                getString(cursor, "opponent_name"), state == WFGame.WFGameDisplayState.MATCHMAKING,
                getBoolean(cursor, "was_match_making"), getLong(cursor, "random_seed"), 0,
                getString(cursor, "game_data"), null, 0, getString(cursor, "create_type"),
                getInt(cursor, "days_left"));
        // The row's pk becomes the game's primary key, and updateDisplayState later uses that key
        // to address the row.
        game.setPrimaryKey(getInt(cursor, "pk"));
        game.setDisplayState(state);
        game.setUpdatedAt(getDate(cursor, "updated_at"));
        game.setTimeOfLastMove(getDate(cursor, "updated_at")); // stored there by lastActivity
        game.setNumNudgesSentSinceDisplayStateChange(getInt(cursor, "num_nudges_sent_since_last_display_state_change"));
        game.setCurrentDisplayStateViewed(getBoolean(cursor, "current_display_state_viewed"));
        game.setNumberOfUnreadChatMessages(getInt(cursor, "unread_message_count"));
        game.setCustomData(getString(cursor, "custom_data"));
        game.setNumUnviewedNudges(getInt(cursor, "unviewed_nudge"));
        return game;
    }

    @Override
    protected ContentValues toContentValues(WFGame game) {
        // Every column except pk is written. display_state is stored by enum name so that
        // parseState can read it back.
        ContentValues values = new ContentValues();
        values.put("game_id", game.getGameId());
        values.put("opponent_id", game.getOpponentId());
        values.put("created_by_user_id", game.getCreatedByUserId());
        values.put("created_at", formatDate(game.getCreatedAt()));
        // Stores the last-move time when the game has one, otherwise its update time, so
        // fromCursor reads this value back as both.
        values.put("updated_at", formatDate(lastActivity(game)));
        values.put("display_state", game.getDisplayState().name());
        values.put("num_nudges_sent_since_last_display_state_change", game.getNumNudgesSentSinceDisplayStateChange());
        values.put("current_display_state_viewed", game.hasViewedCurrentDisplayState());
        values.put("opponent_name", game.getOpponentName());
        values.put("was_match_making", game.wasMatchMaking());
        values.put("random_seed", game.getRandomSeed());
        values.put("unread_message_count", game.getNumberOfUnreadChatMessages());
        values.put("game_data", game.getGameData());
        values.put("custom_data", game.getCustomDataAsString());
        values.put("unviewed_nudge", game.getNumUnviewedNudges());
        values.put("create_type", game.getCreateType());
        values.put("days_left", game.getDaysLeft());
        return values;
    }

    /**
     * Prefers the time of last move and falls back to the update time, so a game with no move yet
     * still gets a timestamp; if both are null it returns null.
     */
    private static Date lastActivity(WFGame game) {
        return (game.getTimeOfLastMove() != null) ? game.getTimeOfLastMove() : game.getUpdatedAt();
    }

    /**
     * Turns a stored name back into the enum. A null name, or a name the enum lacks (valueOf
     * throws IllegalArgumentException), becomes UNKNOWN, so a row with an unexpected state still
     * loads; for example, "FOO" gives UNKNOWN.
     */
    private static WFGame.WFGameDisplayState parseState(String name) {
        try {
            return (name == null) ? WFGame.WFGameDisplayState.UNKNOWN : WFGame.WFGameDisplayState.valueOf(name);
        } catch (IllegalArgumentException e) {
            return WFGame.WFGameDisplayState.UNKNOWN;
        }
    }

    @Override
    public List<WFGame> mapCursor(Cursor cursor) {
        return super.mapCursor(cursor);
    }

    /** Inserts the game, or rewrites the row that holds its server id. */
    public void updateGame(WFGame game) {
        // A lookup that throws IllegalArgumentException is treated the same as a null result:
        // either one leads to an insert.
        WFGame stored = null;
        try {
            stored = findByServerId(game.getGameId());
        } catch (IllegalArgumentException e) {
            // no row yet
        }
        if (stored == null) {
            insert(game);
        } else {
            // A game built outside the store has primary key 0 and takes the stored row's key.
            // Later calls that address the row through the game, such as updateDisplayState, then
            // reach the same row.
            if (game.getPrimaryKey() == 0) {
                game.setPrimaryKey(stored.getPrimaryKey());
            }
            // The rewrite always targets the stored row's key, whatever nonzero key the passed
            // game carries.
            getDatabase().updateByRowId(getTableName(), stored.getPrimaryKey(), toContentValues(game));
        }
    }

    /**
     * Upserts each game in turn, with a separate lookup per game; an empty list does nothing.
     */
    public void updateAll(List<WFGame> games) {
        for (WFGame game : games) {
            updateGame(game);
        }
    }

    public void deleteGame(WFGame game) {
        deleteByServerId(game.getGameId());
    }

    public void markAllViewed() {
        // One statement with no WHERE clause, so every row in the table is marked viewed.
        getDatabase().execSql("UPDATE " + getTableName() + " SET current_display_state_viewed = ?", new String[] {"1"});
    }

    /**
     * Writes the viewed flag as "1" or "0" together with the game's current unviewed-nudge count,
     * in one update keyed by the game's server id.
     */
    public void updateViewed(WFGame game, boolean viewed) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("current_display_state_viewed", viewed ? "1" : "0");
        values.put("unviewed_nudge", String.valueOf(game.getNumUnviewedNudges()));
        updateByPrimaryKey(values, game.getGameId());
    }

    public void markGameUpdated(long gameId) {
        Map<String, String> values = new HashMap<String, String>();
        // Stamps updated_at with the current time. fromCursor reads this column as the last-move
        // time too, so the game will load with this as its last move.
        values.put("updated_at", formatDate(new Date()));
        updateByPrimaryKey(values, gameId);
    }

    public void updateCustomData(long gameId, String customData) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("custom_data", customData);
        updateByPrimaryKey(values, gameId);
    }

    public void updateGameData(WFGame game, String gameData, int daysLeft) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("game_data", gameData);
        // The day count is stored as its decimal string, for example 3 becomes "3".
        values.put("days_left", String.valueOf(daysLeft));
        updateByPrimaryKey(values, game.getGameId());
    }

    /**
     * Writes a new display state with the game's creator, opponent and game data as the server gave them;
     * -1 ids and null values (a local move's update) keep what the game holds. A game whose row was
     * deleted gets none back.
     */
    public void updateDisplayState(WFGame game, long createdByUserId, WFGame.WFGameDisplayState displayState,
            Date lastMoveDate, long opponentId, String opponentName, String gameData) {
        if (createdByUserId != -1) {
            game.setCreatedByUserId(createdByUserId);
        }
        game.setDisplayState(displayState);
        // Every new display state starts unviewed, whatever state is passed in.
        game.setCurrentDisplayStateViewed(false);
        if (lastMoveDate != null) {
            game.setTimeOfLastMove(lastMoveDate);
        }
        if (opponentId != -1) {
            game.setOpponentId(opponentId);
        }
        if (opponentName != null) {
            game.setOpponentName(opponentName);
        }
        if (gameData != null) {
            game.setGameData(gameData);
        }
        // Rewrites the whole row from the game object, so any other field changed on it earlier is
        // saved as well.
        getDatabase().updateByRowId(getTableName(), game.getPrimaryKey(), toContentValues(game));
    }
}
