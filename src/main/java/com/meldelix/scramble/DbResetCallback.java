package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Answer of the database reset the server asked for: the games are loaded again, or the error is
 * shown.
 */
public class DbResetCallback implements WFCallback<Void> {
    private final GameListFragment fragment;

    public DbResetCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Void result) {
        GameListFragment.reloadGames(fragment);
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        fragment.showError(fragment.getSafeString(R.string.txt_db_reset_title), errorMessage);
    }
}
