package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Answer of creating a game from the game list: the CreatingGame dialog closes, the games are
 * loaded again and the new game is opened; an error is shown.
 */
public class CreatedGameCallback implements WFCallback<WFGame> {
    protected final GameListFragment fragment;

    public CreatedGameCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFGame game) {
        fragment.removeDialog(ListState.CreatingGame.ordinal());
        GameListFragment.clearGameCreationPending(fragment);
        GameListFragment.reloadGames(fragment);
        ManagerRegistry.getGameCenter().setCurrentGame(game, GameListFragment.getGameResponseCallback(fragment));
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        fragment.removeDialog(ListState.CreatingGame.ordinal());
        GameListFragment.clearGameCreationPending(fragment);
        fragment.showError(fragment.getSafeString(R.string.txt_unknown), errorMessage);
    }
}
