/*
 * Builds one ScrambleGameState from the first row through the table's cursorToState and returns
 * null when there are no rows; any further rows are ignored.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.scramble.datamodel.ScrambleGameState;

class ScrambleGameStateMapper implements CursorMapper<ScrambleGameState> {
    final ScrambleGameStateTable table;

    ScrambleGameStateMapper(ScrambleGameStateTable table) {
        this.table = table;
    }

    @Override
    public ScrambleGameState mapCursor(Cursor cursor) {
        ScrambleGameState state = null;
        if (cursor.moveToFirst()) {
            state = table.cursorToState(cursor);
        }
        return state;
    }
}
