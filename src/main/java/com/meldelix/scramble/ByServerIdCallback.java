/*
 * Maps the cursor of a server-id query to the first matching model object via the table's
 * fromCursor, and throws IllegalArgumentException naming the id when nothing matched;
 * ModelTable.findByServerId passes that exception on.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.scramble.datamodel.WFModelObject;

class ByServerIdCallback implements CursorMapper<WFModelObject> {
    final ModelTable table;
    final long serverId;

    ByServerIdCallback(ModelTable val, long serverId) {
        this.table = val;
        this.serverId = serverId;
    }

    @Override
    public WFModelObject mapCursor(Cursor cur) {
        if (!cur.moveToFirst()) {
            throw new IllegalArgumentException("Could not find " + WFModelObject.class.getSimpleName() + " for pServerId: '" + serverId + "'.");
        }

        return table.fromCursor(cur);
    }
}
