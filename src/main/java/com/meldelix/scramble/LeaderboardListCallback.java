/*
 * Turns a leaderboard query's cursor into entries, giving an empty list when no row matched and
 * otherwise passing the cursor, already on its first row, to the inherited mapCursor, which reads
 * rows until the cursor is exhausted.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.scramble.datamodel.WFLeaderboardEntry;

import java.util.ArrayList;
import java.util.List;

class LeaderboardListCallback implements CursorMapper<List<WFLeaderboardEntry>> {
    final LeaderboardTable table;

    LeaderboardListCallback(LeaderboardTable table) {
        this.table = table;
    }

    @Override
    public List<WFLeaderboardEntry> mapCursor(Cursor cur) {
        return !cur.moveToFirst() ? new ArrayList<WFLeaderboardEntry>() : table.mapCursor(cur);
    }
}
