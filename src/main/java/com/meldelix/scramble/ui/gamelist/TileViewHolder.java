package com.meldelix.scramble.ui.gamelist;

import android.view.View;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.FacebookImageView;
import com.meldelix.scramble.ui.widget.TextView;

/**
 * Holds the opponent tile of a row: the picture, the letter shown when there is no picture, and
 * the spinner shown while that row's game loads.
 */
public class TileViewHolder {
    public final FacebookImageView tile;
    public final TextView letter;
    public final View spinner;

    public TileViewHolder(View view) {
        this.tile = (FacebookImageView) view.findViewById(R.id.game_list_item_tile);
        this.letter = (TextView) view.findViewById(R.id.game_list_item_tile_letter);
        this.spinner = view.findViewById(R.id.game_list_item_tile_spinner);
    }
}
