/*
 * Observes the game center until its first refresh ends, whether it succeeds or fails, then stops
 * observing and closes the login fragment's progress dialog. Move-submission events are ignored.
 * Both refresh outcomes go through the same finish step, so the dialog closes even when the sync
 * fails.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFGameCenterObserver;
import com.meldelix.scramble.appmodel.WFSyncResult;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.wfframework.ui.login.UserLoginFragment;

/**
 * Waits for the first game sync of a stored session, then drops the login screen's progress
 * dialog.
 */
public class SyncReadyCallback implements WFGameCenterObserver {
    private final UserLoginFragment mFragment;

    public SyncReadyCallback(UserLoginFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onRefresh(WFSyncResult result) {
        finish();
    }

    @Override
    public void onRefreshError(WFAppModelErrorCode errorCode, String errorMessage) {
        finish();
    }

    @Override
    public void onSubmitMoveStarted(WFMove move) {
    }

    @Override
    public void onSubmittedMove(WFMove move) {
    }

    @Override
    public void onSubmitMoveError(WFMove move, WFAppModelErrorCode errorCode, String errorMessage, boolean causedOutOfSync) {
    }

    private void finish() {
        ManagerRegistry.getGameCenter().removeObserver(this);
        // The fragment may have been detached while the sync ran; the dialog is removed only while
        // it is still added.
        if (mFragment.isAdded()) {
            mFragment.removeDialog(DialogId.Progress.ordinal());
        }
    }
}
