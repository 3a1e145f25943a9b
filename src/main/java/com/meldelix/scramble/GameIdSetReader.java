/*
 * Collects each positive game_id of every row in a move-table cursor into a HashSet. Values of 0
 * or less are skipped, and an empty cursor yields an empty set.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import java.util.HashSet;

class GameIdSetReader implements CursorMapper<HashSet<Long>>
{
    final MoveTable table;
    
    GameIdSetReader(final MoveTable table) {
        this.table = table;
    }
    
    @Override
    public HashSet<Long> mapCursor(final Cursor cursor) {
        final HashSet<Long> set = new HashSet<Long>();
        if (cursor.moveToFirst()) {
            do {
                final long long1 = this.table.getLong(cursor, "game_id");
                if (long1 > 0L) {
                    set.add(long1);
                }
            } while (cursor.moveToNext());
        }
        return set;
    }
}
