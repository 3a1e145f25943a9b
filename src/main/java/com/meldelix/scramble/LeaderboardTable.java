/*
 * Stores leaderboard entries in the social_leaderboard table, grouped by board name. Entries are
 * read back per board with findByBoardName and swapped a whole board at a time with
 * replaceEntries, which deletes the board's rows and then inserts the new list. Custom data is
 * flattened into one tilde-separated column through the inherited serializeMap and parseMap. Query
 * and replace failures come back as an empty list or false rather than as exceptions.
 */
package com.meldelix.scramble;

import android.content.ContentValues;
import android.database.Cursor;

import com.meldelix.scramble.datamodel.WFLeaderboardEntry;
import com.meldelix.toybox.utils.DatabaseManager;
import com.meldelix.toybox.utils.DataType;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardTable extends ModelTable<WFLeaderboardEntry> {

    private static final String TAG = LeaderboardTable.class.getSimpleName();

    /**
     * Every column is declared as a string; fromCursor still reads the id, ranks and score as
     * numbers through the cursor's getLong and getInt.
     */
    public void createTable() {
        getDatabase().createTable(getTableName());

        getDatabase().addColumnWithoutDefault("gwf_id", getTableName(), DataType.String, false);
        getDatabase().addColumnWithoutDefault("global_rank", getTableName(), DataType.String, false);
        getDatabase().addColumnWithoutDefault("social_rank", getTableName(), DataType.String, false);
        getDatabase().addColumnWithoutDefault("score", getTableName(), DataType.String, false);
        getDatabase().addColumnWithoutDefault("board_name", getTableName(), DataType.String, false);
        getDatabase().addColumnWithoutDefault("custom_data", getTableName(), DataType.String, false);
    }

    @Override
    protected String getTableName() {
        return "social_leaderboard";
    }

    @Override
    protected String getServerIdColumn() {
        return null;
    }

    @Override
    protected String[] getColumns() {
        return DatabaseColumns.leaderboardColumns;
    }

    @Override
    protected WFLeaderboardEntry fromCursor(Cursor pCursor) {
        // custom_data comes back as a map, or as null when the column is null, empty or holds the
        // text null.
        return new WFLeaderboardEntry(
            getInt(pCursor, "pk"),
            getLong(pCursor, "gwf_id"),
            getInt(pCursor, "global_rank"),
            getInt(pCursor, "social_rank"),
            getInt(pCursor, "score"),
            getString(pCursor, "board_name"),
            parseMap(getString(pCursor, "custom_data"))
        );
    }

    @Override
    protected ContentValues toContentValues(WFLeaderboardEntry pLeaderboardEntry) {
        ContentValues vals = new ContentValues();
        vals.put("gwf_id", pLeaderboardEntry.mGWFUserId);
        vals.put("global_rank", pLeaderboardEntry.mGlobalRank);
        vals.put("social_rank", pLeaderboardEntry.mSocialRank);
        vals.put("score", pLeaderboardEntry.mScore);
        vals.put("board_name", pLeaderboardEntry.mBoardName);
        // serializeMap yields null for a null or empty map, so such entries store no custom data.
        vals.put("custom_data", serializeMap(pLeaderboardEntry.mCustomData));
        return vals;
    }

    public void createIndexes() {
        getDatabase().addColumnWithoutDefault("gwf_id", getTableName(), DataType.String, false);
        getDatabase().addColumnWithoutDefault("global_rank", getTableName(), DataType.String, false);
        getDatabase().addColumnWithoutDefault("social_rank", getTableName(), DataType.String, false);
        getDatabase().addColumnWithoutDefault("score", getTableName(), DataType.String, false);
        getDatabase().addColumnWithoutDefault("board_name", getTableName(), DataType.String, false);
    }

    @Override
    public void onUpgrade(int pOldVersion, int pNewVersion) {
        super.onUpgrade(pOldVersion, pNewVersion);

        // Databases older than version 190 get the table created here.
        if (pOldVersion < 190) {
            createTable();
        }
    }

    public List<WFLeaderboardEntry> findByBoardName(String pBoardName) {
        List<WFLeaderboardEntry> list;
        try {
            // Binds the board name as a query parameter; any failure, including an interrupted
            // wait, returns an empty list.
            list = getDatabase().queryWhereArgs(getTableName(), DatabaseColumns.leaderboardColumns, "board_name = ?", new String[]{pBoardName}, new LeaderboardListCallback(this)).get();
        } catch (Exception e) {
            list = new ArrayList<WFLeaderboardEntry>();
        }

        return list;
    }

    public boolean replaceEntries(String pBoardName, List<WFLeaderboardEntry> pEntries) {
        boolean success = false;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("DELETE FROM ").append(getTableName()).append(" WHERE ");
            sb.append("board_name").append(" = ?");
            // Waits for the delete to finish, so the new rows are inserted only after the board's
            // old ones are removed; if the delete reports false, nothing is inserted and false is
            // returned.
            success = getDatabase().execSql(sb.toString(), new String[]{pBoardName}).get();

            if (success) {
                // A failed insert does not change the result, because insert marks that entry with
                // primary key -1 instead of throwing.
                for (WFLeaderboardEntry entry : pEntries) {
                    insert(entry);
                }
            }
        } catch (Exception e) {
            success = false;
        }

        return success;
    }
}
