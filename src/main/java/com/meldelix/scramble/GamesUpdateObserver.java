package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFGameCenterObserver;
import com.meldelix.scramble.appmodel.WFSyncResult;
import com.meldelix.scramble.datamodel.WFMove;

/**
 * Registered with the game center for a framework game list: a finished sync has the list load all
 * games again, a failed one ends the loading state, and submitted moves reach its game events.
 */
public class GamesUpdateObserver implements WFGameCenterObserver {
    private final GamesUpdateListener listener;

    public GamesUpdateObserver(GamesUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRefresh(WFSyncResult result) {
        listener.onGamesInvalidated();
        listener.onLoadFinished();
    }

    @Override
    public void onRefreshError(WFAppModelErrorCode errorCode, String errorMessage) {
        listener.onLoadFinished();
    }

    @Override
    public void onSubmitMoveStarted(WFMove move) {
        if (listener instanceof GameEventListener) {
            ((GameEventListener) listener).onGameEventSkipped(move);
        }
    }

    @Override
    public void onSubmittedMove(WFMove move) {
        if (listener instanceof GameEventListener) {
            ((GameEventListener) listener).onGameEvent(move);
        }
    }

    @Override
    public void onSubmitMoveError(WFMove move, WFAppModelErrorCode errorCode, String errorMessage, boolean causedOutOfSync) {
        if (listener instanceof GameEventListener) {
            ((GameEventListener) listener).onGameEventFailed(move, errorCode);
        }
    }
}
