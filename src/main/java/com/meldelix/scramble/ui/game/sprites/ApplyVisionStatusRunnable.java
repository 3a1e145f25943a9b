/*
 * Completion callback for the crystal ball's vision display: it reports the boost index, the
 * number of unfound words as of the moment it runs, and the running vision word count to the
 * scene.
 */
package com.meldelix.scramble.ui.game.sprites;

class ApplyVisionStatusRunnable implements Runnable {
    final ApplyVisionBoostRunnable parent;

    ApplyVisionStatusRunnable(ApplyVisionBoostRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.scene.applyVisionStatus(this.parent.boostIndex, this.parent.visionUnfoundWords.size(), this.parent.currentVisionWordCount);
    }
}
