package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.datamodel.WFMove;

import java.util.ArrayList;

class ScrambleGameCenter$3 implements Runnable {
  final /* synthetic */ ScrambleGameCenter this$0;
  final /* synthetic */ WFMove val$pMove;

  ScrambleGameCenter$3(final ScrambleGameCenter this$0, final WFMove val$pMove) {
    this.this$0 = this$0;
    this.val$pMove = val$pMove;
  }

  /**
   * Wraps a single move in a one-element list so it goes through the same handleIncomingMoves path
   * as synced moves.
   */
  public void run() {
    final ArrayList<WFMove> list = new ArrayList<WFMove>(1);
    list.add(this.val$pMove);
    this.this$0.handleIncomingMoves(this.this$0.getGameManager(this.val$pMove.getGameId(), false), list, true);
  }
}
