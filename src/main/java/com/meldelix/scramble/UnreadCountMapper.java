package com.meldelix.scramble;

import android.database.Cursor;

/**
 * Reads the numUnread alias from the single aggregate row. Returns 0 if there is no row.
 */
class UnreadCountMapper implements CursorMapper<Integer> {

    final ChatMessageTable table;

    UnreadCountMapper(ChatMessageTable table) {
        this.table = table;
    }

    @Override
    public Integer mapCursor(Cursor cursor) {
        int count = 0;
        if (cursor.moveToFirst()) {
            count = table.getInt(cursor, "numUnread");
        }
        return count;
    }
}
