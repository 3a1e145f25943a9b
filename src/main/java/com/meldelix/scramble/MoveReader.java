/*
 * Maps the first cursor row to a WFMove through MoveTable.fromCursor and returns null when nothing
 * matched; getMoveByIndex passes that null on for a missing move.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.scramble.datamodel.WFMove;

class MoveReader implements CursorMapper<WFMove>
{
    final MoveTable table;
    
    MoveReader(final MoveTable table) {
        this.table = table;
    }
    
    @Override
    public WFMove mapCursor(final Cursor cursor) {
        Object fromCursor;
        if (!cursor.moveToFirst()) {
            fromCursor = null;
        }
        else {
            fromCursor = this.table.fromCursor(cursor);
        }
        return (WFMove)fromCursor;
    }
}
