/*
 * Builds and submits a resign move in the background for the game manager given as the first
 * execute argument, which must be present.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.BackgroundTask;

class SubmitResignMoveTask extends BackgroundTask<GameManager, Void> {
  final ScrambleGameCenter gameCenter;

  SubmitResignMoveTask(final ScrambleGameCenter gameCenter) {
    super();
    this.gameCenter = gameCenter;
  }

  @Override
  protected Void doInBackground(final GameManager... array) {
    this.gameCenter.buildAndSubmitResignMove(array[0]);
    return null;
  }
}
