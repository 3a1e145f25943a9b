/*
 * Turns a one-row COUNT result into a Boolean: true only when a first row exists and its cnt
 * column is above 0, and false for an empty cursor.
 */
package com.meldelix.scramble;

import android.database.Cursor;

class HasPendingMoveReader implements CursorMapper<Boolean>
{
    final MoveTable table;
    
    HasPendingMoveReader(final MoveTable table) {
        this.table = table;
    }
    
    @Override
    public Boolean mapCursor(final Cursor cursor) {
        boolean b = false;
        if (cursor.moveToFirst() && this.table.getInt(cursor, "cnt") > 0) {
            b = true;
        }
        return b;
    }
}
