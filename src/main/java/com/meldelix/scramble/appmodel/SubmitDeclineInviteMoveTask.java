/*
 * Builds and submits a decline-invite move off the calling thread for the game manager passed as
 * the first execute argument, which must be present.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.BackgroundTask;

class SubmitDeclineInviteMoveTask extends BackgroundTask<GameManager, Void> {
  final ScrambleGameCenter gameCenter;

  SubmitDeclineInviteMoveTask(final ScrambleGameCenter gameCenter) {
    super();
    this.gameCenter = gameCenter;
  }

  @Override
  protected Void doInBackground(final GameManager... array) {
    this.gameCenter.buildAndSubmitDeclineInviteMove(array[0]);
    return null;
  }
}
