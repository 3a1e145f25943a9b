/*
 * Asks the game manager's listener, when one is set, to animate the manager's current boosts;
 * without a listener the run does nothing.
 */
package com.meldelix.scramble.appmodel;

class AnimateUnusedBoostsRunnable implements Runnable {
    final GameManager gameManager;

    AnimateUnusedBoostsRunnable(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    public void run() {
        if (this.gameManager.mGameManagerListener != null) {
            this.gameManager.mGameManagerListener.animateUnusedBoosts(this.gameManager.getBoosts());
        }
    }
}
