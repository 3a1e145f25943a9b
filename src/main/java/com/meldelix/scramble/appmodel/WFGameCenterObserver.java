package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.datamodel.WFMove;

/**
 * Told by the game center (ScrambleGameCenter.addObserver) when a sync ends or fails and when a
 * move submit starts, succeeds or fails. Called on the caller's thread.
 */
public interface WFGameCenterObserver {
    void onRefresh(WFSyncResult result);

    void onRefreshError(WFAppModelErrorCode errorCode, String errorMessage);

    void onSubmitMoveStarted(WFMove move);

    void onSubmittedMove(WFMove move);

    void onSubmitMoveError(WFMove move, WFAppModelErrorCode errorCode, String errorMessage, boolean causedOutOfSync);
}
