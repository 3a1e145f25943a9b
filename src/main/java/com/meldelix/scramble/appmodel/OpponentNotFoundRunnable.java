/*
 * Reports to a callback, when run, that the opponent user was not found, with the UserNotFound
 * code and the message loaded through the game center's context.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.paid.R;

class OpponentNotFoundRunnable implements Runnable {
  final ScrambleGameCenter gameCenter;
  final WFCallback pCallback;

  OpponentNotFoundRunnable(final ScrambleGameCenter gameCenter, final WFCallback pCallback) {
    this.gameCenter = gameCenter;
    this.pCallback = pCallback;
  }

  public void run() {
    this.pCallback.onError(WFAppModelErrorCode.UserNotFound, this.gameCenter.getContext().getString(R.string.error_message_game_create_user_not_found_message));
  }
}
