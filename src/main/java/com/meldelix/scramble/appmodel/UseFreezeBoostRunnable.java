/*
 * Uses the first Freeze or MegaFreeze boost that still has uses left in the game state's boost
 * list. It then passes that index and the result of useBoost to the listener's presentBoost.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.game.Boost;
import com.meldelix.scramble.game.BoostType;

import java.util.List;

class UseFreezeBoostRunnable implements Runnable {
    final GameManager gameManager;

    UseFreezeBoostRunnable(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    public void run() {
        // Nothing happens without a listener; a missing game state or boost list counts as zero
        // boosts, so the loop does not run.
        if (this.gameManager.mGameManagerListener != null) {
            int boostCount;
            List<Boost> boosts = this.gameManager.mGameState != null ? this.gameManager.mGameState.mBoosts : null;
            if (boosts == null) {
                boostCount = 0;
            } else {
                boostCount = boosts.size();
            }
            for (int boostIndex = 0; boostIndex < boostCount; boostIndex++) {
                Boost boost = boosts.get(boostIndex);
                if ((boost.mBoostType == BoostType.Freeze || boost.mBoostType == BoostType.MegaFreeze) && boost.getRemainingUses() > 0) {
                    this.gameManager.mGameManagerListener.presentBoost(boostIndex, this.gameManager.useBoost(boostIndex));
                    // Stops after the first match, so at most one boost is used per run.
                    return;
                }
            }
        }
    }
}
