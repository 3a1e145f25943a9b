package com.meldelix.scramble.ui.gamelist;

import android.view.View;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

/**
 * Holds a plain list cell with a title, a detail line and a divider (smart match and weekly
 * leaderboard rows).
 */
public class SimpleGameListItemCellViewHolder {
    public final TextView title;
    public final TextView detail;
    public final View divider;

    public SimpleGameListItemCellViewHolder(View view) {
        this.title = (TextView) view.findViewById(R.id.game_list_item_title);
        this.detail = (TextView) view.findViewById(R.id.game_list_item_detail);
        this.divider = view.findViewById(R.id.game_list_cell_divider);
    }
}
