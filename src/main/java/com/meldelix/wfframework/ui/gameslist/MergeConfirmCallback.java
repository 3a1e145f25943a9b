package com.meldelix.wfframework.ui.gameslist;

import com.meldelix.scramble.ListState;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;

/**
 * Answer of joining the Facebook account to the signed-in account from the game list: the progress
 * dialog gives way to the merge success or failure dialog.
 */
class MergeConfirmCallback implements WFCallback<WFUser> {
    private final GameListFragment fragment;

    MergeConfirmCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFUser user) {
        fragment.removeDialog(ListState.Progress.ordinal());
        fragment.showDialog(ListState.MergeSuccess.ordinal());
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        fragment.removeDialog(ListState.Progress.ordinal());
        fragment.showDialog(ListState.MergeFailure.ordinal());
    }
}
