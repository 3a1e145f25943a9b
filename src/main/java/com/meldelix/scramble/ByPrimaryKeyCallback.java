/*
 * Maps a row-id query's cursor to one model object through the owning table's fromCursor; when no
 * row matched it closes the cursor and throws IllegalArgumentException naming the key, which
 * ModelTable.findByPrimaryKey rethrows to its caller.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.scramble.datamodel.WFModelObject;

class ByPrimaryKeyCallback implements CursorMapper<WFModelObject> {
    final ModelTable table;
    final int primaryKey;

    ByPrimaryKeyCallback(ModelTable val, int primaryKey) {
        this.table = val;
        this.primaryKey = primaryKey;
    }

    @Override
    public WFModelObject mapCursor(Cursor cur) {
        if (!cur.moveToFirst()) {
            cur.close();
            throw new IllegalArgumentException("Could not find " + WFModelObject.class.getSimpleName() + " for pPrimaryKey: '" + primaryKey + "'.");
        }
        return table.fromCursor(cur);
    }
}
