package com.meldelix.scramble.ui.game;

/**
 * Resumes the game (starts the engine) once the scene is created and populated.
 */
class GameFragment$10 implements Runnable {
    final GameFragment this$0;

    GameFragment$10(GameFragment gameFragment) {
        this.this$0 = gameFragment;
    }

    @Override
    public void run() {
        this.this$0.onResumeGame();
    }
}
