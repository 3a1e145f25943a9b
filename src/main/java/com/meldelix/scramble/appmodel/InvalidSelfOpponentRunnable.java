/*
 * Reports to a callback, when run, that the chosen opponent is invalid, with the InvalidOpponent
 * code and the self-opponent error message loaded through the game center's context.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.paid.R;

class InvalidSelfOpponentRunnable implements Runnable {
  final ScrambleGameCenter gameCenter;
  final WFCallback pCallback;

  InvalidSelfOpponentRunnable(final ScrambleGameCenter gameCenter, final WFCallback pCallback) {
    this.gameCenter = gameCenter;
    this.pCallback = pCallback;
  }

  public void run() {
    this.pCallback.onError(WFAppModelErrorCode.InvalidOpponent, this.gameCenter.getContext().getString(R.string.error_message_game_create_opponent_invalid_self));
  }
}
