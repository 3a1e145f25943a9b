package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFRemoteServiceSyncResult;
import com.meldelix.toybox.utils.ThreadUtils;

/**
 * Callback for a move sync of one game. It applies the incoming moves and hands the refreshed game
 * to the callback.
 */
class SyncGameMovesCallback extends WFDefaultRemoteServiceCallback<WFRemoteServiceSyncResult, WFGame> {
  final ScrambleGameCenter gameCenter;
  final long pGameId;

  SyncGameMovesCallback(final ScrambleGameCenter gameCenter, final Context context, final WFCallback wfCallback, final long pGameId) {
    super(context, wfCallback);
    this.gameCenter = gameCenter;
    this.pGameId = pGameId;
  }

  @Override
  public void onComplete(final int requestID, final WFRemoteServiceSyncResult response) {
    // The local moves are replaced by the server's only when moves came back; with a null result
    // or no moves they are kept, and the callback gets the game as it stands.
    if (response != null && !CollectionUtils.isEmpty(response.mMoves)) {
      this.gameCenter.mMoveDataHome.deleteMovesFrom(this.pGameId, 0);
      ManagerRegistry.getNotificationManager().runOnDatabase(new ApplySyncedMovesRunnable(this, response));
    }
    final WFGame game = this.gameCenter.getGame(this.pGameId);
    ThreadUtils.runOnUiThread(new SyncedGameCompleteRunnable(this, game));
  }

  @Override
  public void onPostExecute(final int requestID, final WFRemoteServiceSyncResult response) {
  }
}
