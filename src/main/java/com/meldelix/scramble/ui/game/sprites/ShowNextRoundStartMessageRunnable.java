/*
 * Advances the round-start message chain by asking the scene to show the message at the parent's
 * index plus one, at the parent's board centre.
 */
package com.meldelix.scramble.ui.game.sprites;

class ShowNextRoundStartMessageRunnable implements Runnable {
    final RoundStartMessageChainListener parent;

    ShowNextRoundStartMessageRunnable(RoundStartMessageChainListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.scene.displayRoundStartMessageSequentially(this.parent.boardCenterX, this.parent.boardCenterY, this.parent.index + 1);
    }
}
