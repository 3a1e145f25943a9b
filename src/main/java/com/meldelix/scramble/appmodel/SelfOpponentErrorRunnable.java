/*
 * Holds a callback and game center so that an opponent error can be reported later, when the
 * runnable runs.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.paid.R;

class SelfOpponentErrorRunnable implements Runnable {
  /**
   * Used only to reach the context that resolves the error message string.
   */
  final ScrambleGameCenter gameCenter;
  final WFCallback pCallback;

  SelfOpponentErrorRunnable(final ScrambleGameCenter gameCenter, final WFCallback pCallback) {
    this.gameCenter = gameCenter;
    this.pCallback = pCallback;
  }

  /**
   * Reports InvalidOpponent with the same invalid-self message that InvalidSelfOpponentRunnable
   * uses.
   */
  public void run() {
    // pCallback must be non-null, because it is used without a check.
    this.pCallback.onError(WFAppModelErrorCode.InvalidOpponent, this.gameCenter.getContext().getString(R.string.error_message_game_create_opponent_invalid_self));
  }
}
