/*
 * Returns a new empty list for an empty cursor. Otherwise it hands the cursor, already positioned
 * on its first row, to MoveTable.mapCursor, which builds the list of moves.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.scramble.datamodel.WFMove;

import java.util.ArrayList;
import java.util.List;

class MoveListReader implements CursorMapper<List<WFMove>>
{
    final MoveTable table;
    
    MoveListReader(final MoveTable table) {
        this.table = table;
    }
    
    @Override
    public List<WFMove> mapCursor(final Cursor cursor) {
        List<WFMove> mapCursor;
        if (!cursor.moveToFirst()) {
            mapCursor = new ArrayList<WFMove>();
        }
        else {
            mapCursor = this.table.mapCursor(cursor);
        }
        return mapCursor;
    }
}
