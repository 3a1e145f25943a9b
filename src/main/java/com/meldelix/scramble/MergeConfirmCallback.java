package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.wfframework.ui.gameslist.CreateGamesFragment;

/**
 * Answer of joining the Facebook account to the signed-in account from the create-games screen:
 * the progress dialog gives way to the merge success or failure dialog.
 */
public class MergeConfirmCallback implements WFCallback<WFUser> {
    private final CreateGamesFragment mFragment;

    public MergeConfirmCallback(CreateGamesFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onComplete(WFUser user) {
        mFragment.removeDialog(CreateGamesState.Progress.ordinal());
        mFragment.showDialog(CreateGamesState.MergeSuccess.ordinal());
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        mFragment.removeDialog(CreateGamesState.Progress.ordinal());
        mFragment.showDialog(CreateGamesState.MergeFailure.ordinal());
    }
}
