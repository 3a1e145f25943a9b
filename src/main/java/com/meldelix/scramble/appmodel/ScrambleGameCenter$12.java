package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.ManagerRegistry;

class ScrambleGameCenter$12 extends BackgroundTask<GameManager, Void> {
  final /* synthetic */ ScrambleGameCenter this$0;

  ScrambleGameCenter$12(final ScrambleGameCenter this$0) {
    super();
    this.this$0 = this$0;
  }

  @Override
  protected Void doInBackground(final GameManager... array) {
    // Only the first manager is used, and the solo mode helper is told after the move is
    // submitted.
    this.this$0.buildAndSubmitStandardMove(array[0]);
    ManagerRegistry.getSoloModeHelper().checkSoloMoveReminder(array[0]);
    return null;
  }
}
