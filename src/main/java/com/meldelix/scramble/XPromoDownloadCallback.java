/*
 * Callback for a remote-content download that refreshes the game list fragment's list view on
 * success, so a newly downloaded picture can appear. Errors are ignored and leave the list as it
 * was.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.WFRemoteContentResult;
import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Answer of downloading a cross-promotion picture: the game list is shown again with it.
 */
public class XPromoDownloadCallback implements WFCallback<WFRemoteContentResult> {
    private final GameListFragment fragment;

    public XPromoDownloadCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFRemoteContentResult result) {
        // The result is not inspected, so every successful download triggers the same refresh.
        fragment.gameListView.refresh(false);
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
    }
}
