package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.datamodel.WFRemoteServiceSyncResult;

class ScrambleGameCenter$10$1 implements Runnable {
  final /* synthetic */ ScrambleGameCenter$10 this$1;
  final /* synthetic */ WFRemoteServiceSyncResult val$result;

  ScrambleGameCenter$10$1(final ScrambleGameCenter$10 this$1, final WFRemoteServiceSyncResult val$result) {
    this.this$1 = this$1;
    this.val$result = val$result;
  }

  /**
   * Looks up the game manager for the captured game id only when this runs, then applies the moves
   * from the sync result.
   */
  public void run() {
    this.this$1.this$0.handleIncomingMoves(this.this$1.this$0.getGameManager(this.this$1.val$pGameId, false), this.val$result.mMoves, true);
  }
}
