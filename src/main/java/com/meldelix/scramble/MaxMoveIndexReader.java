/*
 * Reads the maxMoveIndex column of the first row as an Integer, or returns null when the cursor
 * has no rows, so callers can tell "no row" apart from a value.
 */
package com.meldelix.scramble;

import android.database.Cursor;

class MaxMoveIndexReader implements CursorMapper<Integer>
{
    final MoveTable table;
    
    MaxMoveIndexReader(final MoveTable table) {
        this.table = table;
    }
    
    @Override
    public Integer mapCursor(final Cursor cursor) {
        Integer n;
        if (!cursor.moveToFirst()) {
            n = null;
        }
        else {
            n = this.table.getInt(cursor, "maxMoveIndex");
        }
        return n;
    }
}
