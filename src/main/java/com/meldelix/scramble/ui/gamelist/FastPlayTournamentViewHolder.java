/*
 * Each widget of the cell is found once by id and cast to its type, so binding code can reach them
 * directly. A reference to the owning adapter is kept as well.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.View;
import android.widget.ImageView;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.DrawableButton;
import com.meldelix.scramble.ui.widget.TextView;

/**
 * View Holder for the Fast Play Tournament cells
 */
public class FastPlayTournamentViewHolder {
    public final View mCellRoot;
    public final DrawableButton mEnterButton;
    public final TextView mTitle;
    public final TextView mNumberOfPlayers;
    public final TextView mDescription;
    public final ImageView mFastPlayImage;
    final GameListAdapter gameListAdapter;

    public FastPlayTournamentViewHolder(GameListAdapter gameListAdapter, View view) {
        this.gameListAdapter = gameListAdapter;

        this.mCellRoot = view.findViewById(R.id.cell_root);
        // The enter button is the view with id entry_fee. A view of another type under that id
        // throws ClassCastException here, and an id the layout lacks leaves the field null.
        this.mEnterButton = (DrawableButton) view.findViewById(R.id.entry_fee);
        this.mTitle = (TextView) view.findViewById(R.id.fast_play_title);
        this.mNumberOfPlayers = (TextView) view.findViewById(R.id.number_of_players);
        this.mDescription = (TextView) view.findViewById(R.id.description_text);
        this.mFastPlayImage = (ImageView) view.findViewById(R.id.fast_play_image);
    }
}
