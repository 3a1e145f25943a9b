/*
 * Holds the match-of-the-day row: a TileViewHolder built from the whole row view, the tile image,
 * the opponent name, the reward detail and the row title. Implementing HasTileView lets tile code
 * reach tileViewHolder without knowing this concrete class.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.View;
import android.widget.ImageView;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

public class MatchOfTheDayViewHolder implements HasTileView {

    /**
     * Looked up on its own by id, apart from tileViewHolder, which is built from the same row
     * view.
     */
    public final ImageView gameListTile;
    public final TileViewHolder tileViewHolder;
    public final TextView opponentName;
    public final TextView rewardDetail;
    final GameListAdapter gameListAdapter;
    /**
     * Package-private, unlike the public fields above, so only code in this package can read the
     * title.
     */
    final TextView mViewTitle;

    public MatchOfTheDayViewHolder(GameListAdapter gameListAdapter, View view) {
        this.gameListAdapter = gameListAdapter;

        this.tileViewHolder = new TileViewHolder(view);
        this.gameListTile = (ImageView) view.findViewById(R.id.game_list_item_tile);
        this.opponentName = (TextView) view.findViewById(R.id.game_list_item_motd_opponent);
        this.rewardDetail = (TextView) view.findViewById(R.id.game_list_item_motd_reward);
        this.mViewTitle = (TextView) view.findViewById(R.id.game_list_item_title);
    }

    @Override
    public TileViewHolder getTileViewHolder() {
        return this.tileViewHolder;
    }

}
