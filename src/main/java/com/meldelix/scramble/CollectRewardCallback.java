package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Answer of collecting a cross-promotion reward: the games are loaded again to show it.
 */
public class CollectRewardCallback implements WFCallback<Void> {
    private final GameListFragment fragment;

    public CollectRewardCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Void result) {
        GameListFragment.reloadGames(fragment);
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
    }
}
