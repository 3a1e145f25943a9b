/*
 * Passes a synced game, when run, to the inner callback of a SyncGameMovesCallback; running does
 * nothing when that inner callback is null.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.datamodel.WFGame;

class SyncedGameCompleteRunnable implements Runnable {
  final SyncGameMovesCallback callback;
  final WFGame game;

  SyncedGameCompleteRunnable(final SyncGameMovesCallback callback, final WFGame game) {
    this.callback = callback;
    this.game = game;
  }

  public void run() {
    if (this.callback.mCallback != null) {
      this.callback.mCallback.onComplete(this.game);
    }
  }
}
