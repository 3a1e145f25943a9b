package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.BackgroundTask;

class ScrambleGameCenter$13 extends BackgroundTask<GameManager, Void> {
  final /* synthetic */ ScrambleGameCenter this$0;

  ScrambleGameCenter$13(final ScrambleGameCenter this$0) {
    super();
    this.this$0 = this$0;
  }

  @Override
  protected Void doInBackground(final GameManager... array) {
    // Builds and submits a decline-invite move for the first manager passed; any others are
    // ignored.
    this.this$0.buildAndSubmitDeclineInviteMove(array[0]);
    return null;
  }
}
