package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.game.Boost;
import com.meldelix.scramble.game.BoostType;

import java.util.List;

class GameManager$3 implements Runnable {
    final GameManager this$0;

    GameManager$3(GameManager gameManager) {
        this.this$0 = gameManager;
    }

    @Override
    public void run() {
        if (this.this$0.mGameManagerListener != null) {
            int i;
            List<Boost> boosts = this.this$0.mGameState != null ? this.this$0.mGameState.mBoosts : null;
            // No game state or no boost list gives zero iterations, so nothing is presented.
            if (boosts == null) {
                i = 0;
            } else {
                i = boosts.size();
            }
            for (int i2 = 0; i2 < i; i2++) {
                Boost boost = boosts.get(i2);
                // Only the first freeze-type boost with uses left is spent and presented; the
                // return stops after one.
                if ((boost.mBoostType == BoostType.Freeze || boost.mBoostType == BoostType.MegaFreeze) && boost.getRemainingUses() > 0) {
                    this.this$0.mGameManagerListener.presentBoost(i2, this.this$0.useBoost(i2));
                    return;
                }
            }
        }
    }
}
