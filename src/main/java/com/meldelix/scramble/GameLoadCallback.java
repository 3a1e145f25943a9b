package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Answer of opening a game from the game list: the LaunchingGame dialog closes and the host shows
 * the game, or the error is shown.
 */
public class GameLoadCallback implements WFCallback<GameManager> {
    private final GameListFragment fragment;

    public GameLoadCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(GameManager gameManager) {
        fragment.removeDialog(ListState.LaunchingGame.ordinal());
        GameListFragment.setGameId(fragment, -1);
        if (fragment.getListener() != null) {
            fragment.getListener().showGame();
        }
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        fragment.removeDialog(ListState.LaunchingGame.ordinal());
        GameListFragment.setGameId(fragment, -1);
        fragment.showError(fragment.getSafeString(R.string.txt_unknown), errorMessage);
    }
}
