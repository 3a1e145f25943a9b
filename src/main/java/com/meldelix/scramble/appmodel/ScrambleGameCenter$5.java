package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.paid.R;

class ScrambleGameCenter$5 implements Runnable {
  final /* synthetic */ ScrambleGameCenter this$0;
  final /* synthetic */ WFCallback val$pCallback;

  ScrambleGameCenter$5(final ScrambleGameCenter this$0, final WFCallback val$pCallback) {
    this.this$0 = this$0;
    this.val$pCallback = val$pCallback;
  }

  /**
   * Reports InvalidOpponent to the callback, using the message for choosing oneself as opponent.
   */
  public void run() {
    this.val$pCallback.onError(WFAppModelErrorCode.InvalidOpponent, this.this$0.getContext().getString(R.string.error_message_game_create_opponent_invalid_self));
  }
}
