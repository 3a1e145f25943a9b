package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.datamodel.WFGame;

class ScrambleGameCenter$10$2 implements Runnable {
  final /* synthetic */ ScrambleGameCenter$10 this$1;
  final /* synthetic */ WFGame val$game;

  ScrambleGameCenter$10$2(final ScrambleGameCenter$10 this$1, final WFGame val$game) {
    this.this$1 = this$1;
    this.val$game = val$game;
  }

  public void run() {
    // The callback may be null, so completion is reported only when one was supplied.
    if (this.this$1.mCallback != null) {
      this.this$1.mCallback.onComplete(this.val$game);
    }
  }
}
