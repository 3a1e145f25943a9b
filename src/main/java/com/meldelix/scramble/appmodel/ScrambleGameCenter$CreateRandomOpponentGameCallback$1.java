package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.datamodel.WFGame;

class ScrambleGameCenter$CreateRandomOpponentGameCallback$1 implements Runnable {
  final /* synthetic */ ScrambleGameCenter$CreateRandomOpponentGameCallback this$1;
  final /* synthetic */ WFGame val$game;

  ScrambleGameCenter$CreateRandomOpponentGameCallback$1(final ScrambleGameCenter$CreateRandomOpponentGameCallback this$1, final WFGame val$game) {
    this.this$1 = this$1;
    this.val$game = val$game;
  }

  /**
   * Delivers the created game to the outer callback's mCallback, which must be non-null when this
   * runs.
   */
  public void run() {
    this.this$1.mCallback.onComplete(this.val$game);
  }
}
