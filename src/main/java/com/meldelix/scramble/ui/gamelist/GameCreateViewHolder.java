/*
 * Treats the row view itself as an ExpandableHeader and fills it once, at construction, with the
 * content the adapter builds for creating a game.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.View;

import com.meldelix.scramble.ui.widget.ExpandableHeader;

public class GameCreateViewHolder {

    public final ExpandableHeader gameCreateButtonContainer;
    final GameListAdapter gameListAdapter;

    public GameCreateViewHolder(GameListAdapter gameListAdapter, View view) {
        this.gameListAdapter = gameListAdapter;
        // The row view passed in must be an ExpandableHeader, or this cast throws.
        this.gameCreateButtonContainer = (ExpandableHeader) view;

        this.gameCreateButtonContainer.setContent(gameListAdapter.buildCreateGameHeader());
    }
}
