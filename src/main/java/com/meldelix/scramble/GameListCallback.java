/*
 * Turns a game query's cursor into a list of WFGame, giving an empty list when no row matched and
 * otherwise handing the cursor, positioned on its first row, to GameDataStore.mapCursor.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.scramble.datamodel.WFGame;

import java.util.ArrayList;
import java.util.List;

class GameListCallback implements CursorMapper<List<WFGame>> {
    final GameDataStore table;

    GameListCallback(GameDataStore table) {
        this.table = table;
    }

    @Override
    public List<WFGame> mapCursor(Cursor cur) {
        return !cur.moveToFirst() ? new ArrayList<WFGame>() : table.mapCursor(cur);
    }
}
