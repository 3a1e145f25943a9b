/*
 * Reads the cnt column of the first row as the count, falling back to 0 for an empty cursor, so it
 * never returns null.
 */
package com.meldelix.scramble;

import android.database.Cursor;

class MoveCountReader implements CursorMapper<Integer>
{
    final MoveTable table;
    
    MoveCountReader(final MoveTable table) {
        this.table = table;
    }
    
    @Override
    public Integer mapCursor(final Cursor cursor) {
        int int1;
        if (!cursor.moveToFirst()) {
            int1 = 0;
        }
        else {
            int1 = this.table.getInt(cursor, "cnt");
        }
        return int1;
    }
}
