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
class ScrambleGameCenter$10 extends WFDefaultRemoteServiceCallback<WFRemoteServiceSyncResult, WFGame> {
  final /* synthetic */ ScrambleGameCenter this$0;
  final /* synthetic */ long val$pGameId;

  ScrambleGameCenter$10(final ScrambleGameCenter this$0, final Context context, final WFCallback wfCallback, final long val$pGameId) {
    super(context, wfCallback);
    this.this$0 = this$0;
    this.val$pGameId = val$pGameId;
  }

  @Override
  public void onComplete(final int n, final WFRemoteServiceSyncResult wfRemoteServiceSyncResult) {
    // The local moves are dropped whenever the request completes, even when no moves came back;
    // the server's moves are applied afresh.
    this.this$0.mMoveDataHome.deleteMovesFrom(this.val$pGameId, 0);
    // With a null result or no moves, nothing is dispatched and the callback is never invoked.
    if (wfRemoteServiceSyncResult != null && !CollectionUtils.isEmpty(wfRemoteServiceSyncResult.mMoves)) {
      ManagerRegistry.getNotificationManager().runOnDatabase(new ScrambleGameCenter$10$1(this, wfRemoteServiceSyncResult));
      final WFGame game = this.this$0.getGame(this.val$pGameId);
      ThreadUtils.runOnUiThread(new ScrambleGameCenter$10$2(this, game));
    }
  }

  @Override
  public void onPostExecute(final int n, final WFRemoteServiceSyncResult wfRemoteServiceSyncResult) {
  }
}
