/*
 * Unlocks the achievement that matches the way a game was created. The creation type picks a
 * string resource holding the achievement id, and the unlock goes through the helper the
 * application returns from getBillingHelper.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.GooglePlusHelper;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;

class GameCreateAchievementRunnable implements Runnable {
  final ScrambleGameCenter gameCenter;
  final WFGame.WFGameCreationType pCreateType;

  GameCreateAchievementRunnable(final ScrambleGameCenter gameCenter, final WFGame.WFGameCreationType pCreateType) {
    this.gameCenter = gameCenter;
    this.pCreateType = pCreateType;
  }

  public void run() {
    // -1 means no achievement. Creation types not listed below, and a null type, leave it
    // unchanged and unlock nothing.
    int n = -1;
    // SuggestedFriend and Facebook share the friend achievement.
    if (WFGame.WFGameCreationType.SuggestedFriend == this.pCreateType || WFGame.WFGameCreationType.Facebook == this.pCreateType) {
      n = R.string.google_achieve_started_friend;
    } else if (WFGame.WFGameCreationType.Random == this.pCreateType) {
      n = R.string.google_achieve_started_random;
    } else if (WFGame.WFGameCreationType.DailyChallenge == this.pCreateType) {
      n = R.string.google_achieve_started_challenge;
    } else if (WFGame.WFGameCreationType.Rematch == this.pCreateType) {
      n = R.string.google_achieve_started_rematch;
    } else if (WFGame.WFGameCreationType.RecentOpponent == this.pCreateType) {
      n = R.string.google_achieve_started_recent;
    }
    if (n != -1) {
      final GooglePlusHelper billingHelper = ScrambleApplication.getInstance().getBillingHelper();
      // When the helper is null the unlock is skipped, and nothing here tries again.
      if (billingHelper != null) {
        billingHelper.unlockAchievement(this.gameCenter.getContext().getString(n));
      }
    }
  }
}
