/*
 * Stores one ScrambleGameState per row in the swf_game_state table, and keeps the state's
 * ScrambleMove in the same row. Nested data such as boosts, the vision word map, the last hint and
 * the found words is stored as strings, using the serialize and parse helpers of Boost and
 * BoardWord. The board rotation and flip enums are stored as ordinals. createTable builds the full
 * schema for new databases, and onUpgrade adds the later columns according to the old version, so
 * both must list any new column. save only updates an existing row by its primary key, and
 * findByGameId returns null when nothing matches or the query fails.
 */
package com.meldelix.scramble;

import android.content.ContentValues;
import android.database.Cursor;

import com.meldelix.scramble.appmodel.ScrambleBoardFlip;
import com.meldelix.scramble.appmodel.ScrambleBoardRotation;
import com.meldelix.scramble.datamodel.ScrambleGameState;
import com.meldelix.scramble.datamodel.WFModelObject;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.game.Boost;
import com.meldelix.scramble.game.ScrambleMove;
import com.meldelix.toybox.utils.DataType;

import java.util.List;
import java.util.Map;

public class ScrambleGameStateTable extends ModelTable {

    private static final String className = ScrambleGameStateTable.class.getSimpleName();

    /**
     * Casts to ScrambleGameState, so any other model type throws ClassCastException.
     */
    @Override
    protected ContentValues toContentValues(WFModelObject model) {
        ScrambleGameState gameObject = (ScrambleGameState) model;
        return toValues(gameObject);
    }

    @Override
    protected WFModelObject fromCursor(Cursor cursor) {
        return cursorToState(cursor);
    }

    /**
     * Column names here must match the keys written in toValues and read in cursorToState; a
     * column added later also needs an onUpgrade block so that existing databases get it.
     */
    public void createTable() {

        getDatabase().createTable(getTableName());

        getDatabase().addColumn("game_id", getTableName(), DataType.Long, true);
        getDatabase().addColumn("player_id", getTableName(), DataType.Long, false);
        getDatabase().addColumn("round_id", getTableName(), DataType.Int, false);
        getDatabase().addColumn("time_remaining", getTableName(), DataType.Int, false);
        getDatabase().addColumn("freeze_active", getTableName(), DataType.Bool, false);
        getDatabase().addColumn("freeze_time_remaining", getTableName(), DataType.Int, false);
        getDatabase().addColumn("freeze_time_duration", getTableName(), DataType.Int, false);
        getDatabase().addColumn("megafreeze_active", getTableName(), DataType.Bool, false);
        getDatabase().addColumn("megafreeze_time_remaining", getTableName(), DataType.Int, false);
        getDatabase().addColumn("hint_active", getTableName(), DataType.Bool, false);
        getDatabase().addColumn("mega_hint_active", getTableName(), DataType.Bool, false);
        getDatabase().addColumn("last_hint", getTableName(), DataType.String, false);
        getDatabase().addColumn("board_rotation", getTableName(), DataType.Int, false);
        getDatabase().addColumn("board_flip", getTableName(), DataType.Int, false);
        getDatabase().addColumn("vision_active", getTableName(), DataType.Bool, false);
        getDatabase().addColumn("vision_last_used_index", getTableName(), DataType.Int, false);
        getDatabase().addColumn("vision_map", getTableName(), DataType.String, false);
        getDatabase().addColumn("w2e_grant_reward", getTableName(), DataType.Bool, false);

        // boosts
        getDatabase().addColumn("boosts", getTableName(), DataType.String, false);

        // ScrambleMove
        getDatabase().addColumn("move_costs_energy", getTableName(), DataType.Int, false);
        getDatabase().addColumn("move_time_energy_used", getTableName(), DataType.String, false);
        getDatabase().addColumn("energy_used", getTableName(), DataType.Int, false);
        getDatabase().addColumn("words_found", getTableName(), DataType.String, false);
        getDatabase().addColumn("score", getTableName(), DataType.Int, false);
        getDatabase().addColumn("longest_word", getTableName(), DataType.String, false);
        getDatabase().addColumn("highest_scoring_word", getTableName(), DataType.String, false);
        getDatabase().addColumn("highest_scoring_word_points", getTableName(), DataType.Int, false);
        getDatabase().addColumn("speed", getTableName(), DataType.Int, false);

    }

    /**
     * Reads every stored column by name, then rebuilds the nested objects from their strings; the
     * ScrambleMove is not a constructor argument and is attached afterwards through mMove.
     */
    protected ScrambleGameState cursorToState(Cursor cursor) {

        int pk = getInt(cursor, "pk");
        long gameId = getLong(cursor, "game_id");
        long playerId = getLong(cursor, "player_id");
        int roundId = getInt(cursor, "round_id");
        int timeRemaining = getInt(cursor, "time_remaining");
        boolean freezeActive = getBoolean(cursor, "freeze_active");
        int freezeTimeRemaining = getInt(cursor, "freeze_time_remaining");
        int freezeTimeDuration = getInt(cursor, "freeze_time_duration");
        boolean megaFreezeActive = getBoolean(cursor, "megafreeze_active");
        int megaFreezeTimeRemaining = getInt(cursor, "megafreeze_time_remaining");
        boolean hintActive = getBoolean(cursor, "hint_active");
        boolean megaHintActive = getBoolean(cursor, "mega_hint_active");
        String lastHintStr = getString(cursor, "last_hint");
        int boardRotation = getInt(cursor, "board_rotation");
        int boardFlip = getInt(cursor, "board_flip");
        boolean visionActive = getBoolean(cursor, "vision_active");
        int visionLastUsedIndex = getInt(cursor, "vision_last_used_index");
        String visionMapStr = getString(cursor, "vision_map");
        boolean grantReward = getBoolean(cursor, "w2e_grant_reward");
        String boostsStr = getString(cursor, "boosts");
        int moveCostsEnergy = getInt(cursor, "move_costs_energy");
        long moveTimeEnergyUsed = getLong(cursor, "move_time_energy_used");
        int energyUsed = getInt(cursor, "energy_used");
        String wordsFoundStr = getString(cursor, "words_found");
        int score = getInt(cursor, "score");
        String longestWord = getString(cursor, "longest_word");
        String highestScoringWord = getString(cursor, "highest_scoring_word");
        int highestScoringWordPoints = getInt(cursor, "highest_scoring_word_points");
        int speed = getInt(cursor, "speed");

        // Each parse call must accept what the matching serialize call in toValues wrote, or the
        // state will not survive a save and load.
        List<Boost> boosts = Boost.parseBoosts(boostsStr);
        List<BoardWord> wordsFound = BoardWord.parseBoardWords(null, wordsFoundStr);

        // vision words
        Map<Integer, List<String>> visionWordMap = Boost.parseVisionMap(visionMapStr);

        // last hint
        BoardWord hint = BoardWord.parseBoardWord(null, lastHintStr);

        // rotation and flip
        ScrambleBoardRotation rotation = ScrambleBoardRotation.values()[boardRotation];
        // As with rotation above, the stored ordinal indexes straight into values(): a stored 2
        // gives the third constant. Reordering either enum changes what old rows mean, and an
        // ordinal beyond the enum's size throws ArrayIndexOutOfBoundsException.
        ScrambleBoardFlip flip = ScrambleBoardFlip.values()[boardFlip];

        ScrambleGameState state = new ScrambleGameState(
            pk,
            gameId, playerId,
            roundId, timeRemaining,
            freezeActive, freezeTimeRemaining, freezeTimeDuration, megaFreezeActive, megaFreezeTimeRemaining,
            hintActive, megaHintActive,
            hint, rotation, flip, visionActive, visionWordMap, visionLastUsedIndex, grantReward,
            boosts);

        // mMove is set after construction because the constructor takes no move; toValues
        // dereferences mMove, so saving a state without a move throws NullPointerException.
        state.mMove = new ScrambleMove(moveCostsEnergy, moveTimeEnergyUsed, energyUsed, wordsFound, score, longestWord, highestScoringWord, highestScoringWordPoints, speed);
        return state;
    }

    /**
     * Leaves out pk and writes the inverse of cursorToState: enums as ordinals and nested objects
     * as serialized strings.
     */
    protected ContentValues toValues(ScrambleGameState state) {

        ContentValues values = new ContentValues();
        values.put("game_id", state.mGameId);
        values.put("player_id", state.mPlayerId);
        values.put("round_id", state.mRoundId);
        values.put("time_remaining", state.mTimeRemaining);
        values.put("freeze_active", state.mFreezeActive);
        values.put("freeze_time_remaining", state.mFreezeTimeRemaining);
        values.put("freeze_time_duration", state.mFreezeTimeDuration);
        values.put("megafreeze_active", state.mMegaFreezeActive);
        values.put("megafreeze_time_remaining", state.mMegaFreezeTimeRemaining);
        values.put("hint_active", state.mHintActive);
        values.put("mega_hint_active", state.mMegaHintActive);
        values.put("last_hint", BoardWord.serializeBoardWordToString(state.mLastHint));

        // Ordinals follow the declaration order of the enum constants; cursorToState maps them
        // back with values()[ordinal].
        values.put("board_rotation", state.mBoardRotation.ordinal());
        values.put("board_flip", state.mBoardFlip.ordinal());

        values.put("vision_active", state.mVisionActive);
        values.put("vision_last_used_index", state.mVisionLastUsedIndex);
        values.put("vision_map", Boost.serializeVisionMap(state.mVisionWordMap));
        values.put("w2e_grant_reward", state.mWatchToEarnGrantReward);

        // boosts array
        values.put("boosts", Boost.serializeBoosts(state.mBoosts));

        // Move
        values.put("move_costs_energy", state.mMove.getCostsEnergy());
        values.put("move_time_energy_used", state.mMove.getTimeEnergyUsed());
        values.put("energy_used", state.mMove.getEnergyUsed());
        // The found words go through the list serializer and are read back by
        // BoardWord.parseBoardWords.
        values.put("words_found", BoardWord.serializeBoardWordsToString(state.mMove.getWordsFound()));
        values.put("score", state.mMove.getScore());
        values.put("longest_word", state.mMove.getLongestWord());
        values.put("highest_scoring_word", state.mMove.getHighestScoringWord());
        values.put("highest_scoring_word_points", state.mMove.getHighestScoringWordPoints());
        values.put("speed", state.mMove.getSpeed());

        return values;
    }

    @Override
    protected String getTableName() {
        return "swf_game_state";
    }

    @Override
    protected String[] getColumns() {
        // findByGameId also selects with gamePlayerColumns, so a column missing from this array is
        // absent from the cursor that cursorToState reads.
        return DatabaseColumns.gamePlayerColumns;
    }

    @Override
    protected String getServerIdColumn() {
        // This table has no server id column, so null is handed to the base class as it is.
        return null;
    }

    /**
     * Updates the row whose id equals the state's primary key and never inserts, so the state must
     * already have a stored row.
     */
    public void save(ScrambleGameState game) {
        getDatabase().updateByRowId(getTableName(), game.getPrimaryKey(), toValues(game));
    }

    /**
     * Only the first matching row is mapped; returns null when there is none or when the query
     * throws, because the exception is swallowed.
     */
    public ScrambleGameState findByGameId(long id) {

        ScrambleGameState state = null;
        try {
            state = getDatabase().queryWhereValue(
                getTableName(),
                DatabaseColumns.gamePlayerColumns, "game_id",
                String.valueOf(id),
                new ScrambleGameStateMapper(this)
            ).get();

        } catch (Exception exception) {}
        return state;
    }

    /**
     * Delete the GameState for a given GameId.
     */
    public void deleteByGameId(final long gameId) {

        // The game id becomes a decimal string bound to the placeholder, and every state row for
        // that game is removed.
        StringBuilder query = new StringBuilder();
        query.append("DELETE FROM ").append(getTableName()).append(" WHERE ").append("game_id").append(" = ?");
        getDatabase().execSql(query.toString(), new String[] {gameId + ""});
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion) {
        // The base upgrade runs first, then each version check runs on its own, so the blocks add
        // up: an old version of 155 skips the 152 block but runs the blocks for 157, 158, 159, 188
        // and 192.
        super.onUpgrade(oldVersion, newVersion);

        if (oldVersion < 152) {
            getDatabase().addColumn("vision_active", getTableName(), DataType.Bool, false);
            getDatabase().addColumn("vision_last_used_index", getTableName(), DataType.Int, false);
            getDatabase().addColumn("vision_map", getTableName(), DataType.String, false);
        }

        if (oldVersion < 157) {
            getDatabase().addColumn("megafreeze_active", getTableName(), DataType.Bool, false);
            getDatabase().addColumn("megafreeze_time_remaining", getTableName(), DataType.Int, false);
        }

        if (oldVersion < 158) {
            getDatabase().addColumn("longest_word", getTableName(), DataType.String, false);
            getDatabase().addColumn("highest_scoring_word", getTableName(), DataType.String, false);
            getDatabase().addColumn("highest_scoring_word_points", getTableName(), DataType.Int, false);
            getDatabase().addColumn("speed", getTableName(), DataType.Int, false);
        }

        if (oldVersion < 159) {
            getDatabase().addColumn("mega_hint_active", getTableName(), DataType.Bool, false);
        }

        if (oldVersion < 188) {
            // This is the only column here added with the extra argument "-1"; createTable adds
            // the same column without it.
            getDatabase().addColumn("freeze_time_duration", getTableName(), DataType.Int, false, "-1");
        }

        // A newer column needs a block here with a threshold above the last one, as well as its
        // addColumn call in createTable.
        if (oldVersion < 192) {
            getDatabase().addColumn("w2e_grant_reward", getTableName(), DataType.Bool, false);
        }

    }
}
