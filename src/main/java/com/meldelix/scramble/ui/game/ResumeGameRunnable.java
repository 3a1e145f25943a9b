package com.meldelix.scramble.ui.game;

/**
 * Resumes the game (starts the engine) once the scene is created and populated.
 */
class ResumeGameRunnable implements Runnable {
    final GameFragment gameFragment;

    ResumeGameRunnable(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    @Override
    public void run() {
        this.gameFragment.onResumeGame();
    }
}
