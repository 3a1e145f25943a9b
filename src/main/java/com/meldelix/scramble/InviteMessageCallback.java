package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUserData;
import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Answer of fetching the signed-in user's data, which carries the invite texts: the game list is
 * shown again with them.
 */
public class InviteMessageCallback implements WFCallback<WFUserData> {
    private final GameListFragment fragment;

    public InviteMessageCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFUserData result) {
        fragment.gameListView.refresh(false);
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
    }
}
