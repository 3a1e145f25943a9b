/*
 * Replays a sync result's moves through the game center's handleIncomingMoves, for the game
 * manager looked up by the callback's game id.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.datamodel.WFRemoteServiceSyncResult;

class ApplySyncedMovesRunnable implements Runnable {
  final SyncGameMovesCallback callback;
  final WFRemoteServiceSyncResult result;

  ApplySyncedMovesRunnable(final SyncGameMovesCallback callback, final WFRemoteServiceSyncResult result) {
    this.callback = callback;
    this.result = result;
  }

  public void run() {
    // The callback supplies both the game center and the game id.
    this.callback.gameCenter.handleIncomingMoves(this.callback.gameCenter.getGameManager(this.callback.pGameId, false), this.result.mMoves, true);
  }
}
