package com.meldelix.scramble.ui.gamelist;

import android.content.Context;

import com.meldelix.scramble.paid.R;

/**
 * Game over section header. Its right button toggles delete-all mode in the adapter.
 */
public class GameListBuilder$GameOverGameRowDataSectionHeader extends GameListBuilder$GameRowDataSectionHeader {
    public GameListBuilder$GameOverGameRowDataSectionHeader(Context context) {
        super(GameListBuilder$ViewType.HEADER);
        mSectionTitle = context.getResources().getString(R.string.game_list_section_game_over);
        mRightImageResourceId = R.drawable.section_header_delete_all;
    }

    @Override
    public void onRightButtonClicked(final GameListAdapter gameListAdapter) {
        gameListAdapter.toggleDeleteAllMode();
    }
}
