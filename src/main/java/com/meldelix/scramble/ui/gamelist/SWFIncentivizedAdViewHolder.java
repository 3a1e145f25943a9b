/*
 * Keeps only the background panel of an incentivized ad row, found by id, together with the owning
 * adapter.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.View;

import com.meldelix.scramble.paid.R;

public class SWFIncentivizedAdViewHolder {
    public final View mBgView;

    final GameListAdapter gameListAdapter;

    public SWFIncentivizedAdViewHolder(GameListAdapter gameListAdapter, View view) {
        this.gameListAdapter = gameListAdapter;

        mBgView = view.findViewById(R.id.panel_container);
    }

}
