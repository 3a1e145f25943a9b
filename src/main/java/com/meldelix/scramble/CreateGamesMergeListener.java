package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.wfframework.ui.gameslist.CreateGamesFragment;

/**
 * Answer of the merge check the create-games screen makes on each state change: with nothing to
 * merge the progress dialog goes; a failed check shows the merge failure.
 */
public class CreateGamesMergeListener implements WFCallback<Void> {
    private final CreateGamesFragment mFragment;

    public CreateGamesMergeListener(CreateGamesFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onComplete(Void result) {
        mFragment.removeDialog(CreateGamesState.Progress.ordinal());
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        mFragment.removeDialog(CreateGamesState.Progress.ordinal());
        mFragment.showDialog(CreateGamesState.MergeFailure.ordinal());
    }
}
