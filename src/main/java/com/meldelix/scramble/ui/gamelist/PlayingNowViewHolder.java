/*
 * At construction, fills the playing-now container with four player cells inflated from
 * playing_now_cell, each with its invite indicator hidden. Each cell's container, player image and
 * name text are kept in three parallel arrays indexed by slot, so slot i of every array belongs to
 * the same cell.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.PlayerTileView;
import com.meldelix.scramble.ui.widget.TextView;

public class PlayingNowViewHolder {

    public final View[] userContainerView;
    public final PlayerTileView[] userImageView;
    public final TextView[] userNameTextView;
    /**
     * Sets both the length of all three arrays and the number of cells inflated.
     */
    public final int pageSize = 4;
    final GameListAdapter gameListAdapter;

    public PlayingNowViewHolder(GameListAdapter gameListAdapter, View view) {
        this.gameListAdapter = gameListAdapter;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.playing_now_users_container);
        // Clears any existing children first. Building a holder again on a row that already has
        // cells then does not leave a second set behind.
        if (linearLayout.getChildCount() > 0) {
            linearLayout.removeAllViews();
        }

        userContainerView = new View[pageSize];
        userImageView = new PlayerTileView[pageSize];
        userNameTextView = new TextView[pageSize];

        for (int i = 0; i < pageSize; i++) {

            // Inflated with no parent and not attached. Layout params are supplied at addView
            // instead.
            View container = LayoutInflater.from(gameListAdapter.mContext).inflate(R.layout.playing_now_cell, null, false);
            userContainerView[i] = container;
            userImageView[i] = (PlayerTileView) container.findViewById(R.id.image_profile);
            userNameTextView[i] = (TextView) container.findViewById(R.id.text_name);
            container.findViewById(R.id.invite_indicator).setVisibility(View.GONE);
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. Giving every cell weight 1 makes the four
            // split the layout's spare space evenly.
            linearLayout.addView(container, new LinearLayout.LayoutParams(-1, -2, 1));
        }
    }


}
