package com.meldelix.scramble.ui.gamelist;

import android.view.View;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

/**
 * Holds the tournament row: the count of players now in tournaments.
 */
public class TournamentViewHolder {
    public final TextView currentPlayers;

    public TournamentViewHolder(View view) {
        this.currentPlayers = (TextView) view.findViewById(R.id.game_list_item_active_player);
    }
}
