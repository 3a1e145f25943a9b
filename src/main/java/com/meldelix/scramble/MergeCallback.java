package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Answer of the account merge check from the game list: the Progress dialog closes; a failure shows
 * MergeFailure.
 */
public class MergeCallback implements WFCallback<Void> {
    private final GameListFragment fragment;

    public MergeCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Void result) {
        fragment.removeDialog(ListState.Progress.ordinal());
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        fragment.removeDialog(ListState.Progress.ordinal());
        fragment.showDialog(ListState.MergeFailure.ordinal());
    }
}
