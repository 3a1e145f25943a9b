package com.meldelix.scramble;

import android.view.View;
import android.widget.AdapterView;

import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.wfframework.ui.gameslist.GameListView;

/** A long press on a game row of the framework game list goes to its delegate; other rows ignore it. */
public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final GameListView view;

    public ItemLongClickListener(GameListView view) {
        this.view = view;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
        WFGame game = view.getGame(position);
        return game != null && GameListView.getDelegate(view) != null && GameListView.getDelegate(view).onGameLongClicked(game);
    }
}
