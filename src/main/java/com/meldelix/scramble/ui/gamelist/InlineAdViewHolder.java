/*
 * Keeps the background panel of an inline ad row, found by id.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.View;

import com.meldelix.scramble.paid.R;

public class InlineAdViewHolder {

    public final View mBgView;
    /**
     * Not set by the constructor and not final, so it stays null until code outside assigns an ad
     * view.
     */
    public View mAdView;
    final GameListAdapter gameListAdapter;

    public InlineAdViewHolder(GameListAdapter gameListAdapter, View view) {
        this.gameListAdapter = gameListAdapter;

        mBgView = view.findViewById(R.id.panel_container);
    }

}
