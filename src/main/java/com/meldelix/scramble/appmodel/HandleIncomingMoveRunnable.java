/*
 * Hands one incoming move to the game center's incoming-moves handler, when run, together with the
 * manager of the move's game.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.datamodel.WFMove;

import java.util.ArrayList;

class HandleIncomingMoveRunnable implements Runnable {
  final ScrambleGameCenter gameCenter;
  final WFMove pMove;

  HandleIncomingMoveRunnable(final ScrambleGameCenter gameCenter, final WFMove pMove) {
    this.gameCenter = gameCenter;
    this.pMove = pMove;
  }

  public void run() {
    // Capacity one: the handler takes a list, and this runnable only ever holds one move.
    final ArrayList<WFMove> list = new ArrayList<WFMove>(1);
    list.add(this.pMove);
    this.gameCenter.handleIncomingMoves(this.gameCenter.getGameManager(this.pMove.getGameId(), false), list, true);
  }
}
