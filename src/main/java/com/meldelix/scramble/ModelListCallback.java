/*
 * Maps a whole-table cursor to a list of model objects for ModelTable.findAll, returning an empty
 * list when there are no rows so that the table's mapCursor always starts on a valid first row.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.scramble.datamodel.WFModelObject;

import java.util.ArrayList;
import java.util.List;

class ModelListCallback implements CursorMapper<List<? extends WFModelObject>> {
    final ModelTable table;

    ModelListCallback(ModelTable table) {
        this.table = table;
    }

    @Override
    public List<? extends WFModelObject> mapCursor(Cursor cur) {
        return !cur.moveToFirst() ? new ArrayList<WFModelObject>() : table.mapCursor(cur);
    }
}
