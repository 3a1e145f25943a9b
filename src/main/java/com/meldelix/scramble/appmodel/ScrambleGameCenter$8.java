package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.paid.R;

class ScrambleGameCenter$8 implements Runnable {
  final /* synthetic */ ScrambleGameCenter this$0;
  final /* synthetic */ WFCallback val$pCallback;

  ScrambleGameCenter$8(final ScrambleGameCenter this$0, final WFCallback val$pCallback) {
    this.this$0 = this$0;
    this.val$pCallback = val$pCallback;
  }

  /**
   * Reports UserNotFound to the callback with the message for an opponent that couldn't be found.
   */
  public void run() {
    this.val$pCallback.onError(WFAppModelErrorCode.UserNotFound, this.this$0.getContext().getString(R.string.error_message_game_create_user_not_found_message));
  }
}
