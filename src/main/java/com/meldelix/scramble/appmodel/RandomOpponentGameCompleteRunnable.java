/*
 * Passes the game created for a random opponent, when run, to the inner callback held by the given
 * CreateRandomOpponentGameCallback.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.datamodel.WFGame;

class RandomOpponentGameCompleteRunnable implements Runnable {
  final CreateRandomOpponentGameCallback callback;
  final WFGame game;

  RandomOpponentGameCompleteRunnable(final CreateRandomOpponentGameCallback callback, final WFGame game) {
    this.callback = callback;
    this.game = game;
  }

  public void run() {
    this.callback.mCallback.onComplete(this.game);
  }
}
