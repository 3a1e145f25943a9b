/*
 * Builds and submits a normal move in the background for the first game manager argument, then
 * asks the solo mode helper to check its move reminder for that same manager.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.ManagerRegistry;

class SubmitStandardMoveTask extends BackgroundTask<GameManager, Void> {
  final ScrambleGameCenter gameCenter;

  SubmitStandardMoveTask(final ScrambleGameCenter gameCenter) {
    super();
    this.gameCenter = gameCenter;
  }

  @Override
  protected Void doInBackground(final GameManager... array) {
    this.gameCenter.buildAndSubmitStandardMove(array[0]);
    ManagerRegistry.getSoloModeHelper().checkSoloMoveReminder(array[0]);
    return null;
  }
}
