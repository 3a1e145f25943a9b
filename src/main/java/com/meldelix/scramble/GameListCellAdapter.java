package com.meldelix.scramble;

import android.content.Context;

/**
 * The Scramble game list's cell adapter: draws the rows in the layouts ScrambleGameListView sets on
 * the cell types.
 */
public class GameListCellAdapter extends CellAdapter {
    public GameListCellAdapter(Context context) {
        super(context);
    }
}
