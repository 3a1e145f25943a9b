/*
 * Collects the pk column of every row, in cursor order, into a list of integers; a cursor with no
 * rows gives an empty list, never null.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

class PrimaryKeyListMapper implements CursorMapper<List<Integer>> {
    final ChatMessageTable table;

    PrimaryKeyListMapper(ChatMessageTable table) {
        this.table = table;
    }

    @Override
    public List<Integer> mapCursor(Cursor cursor) {
        List<Integer> list = new ArrayList<Integer>();
        if (cursor.moveToFirst()) {
            do {
                int pk = table.getInt(cursor, "pk");
                list.add(pk);
            } while (cursor.moveToNext());
        }
        return list;
    }
}
