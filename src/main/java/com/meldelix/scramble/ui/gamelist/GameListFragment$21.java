package com.meldelix.scramble.ui.gamelist;

class GameListFragment$21 implements Runnable {
    final GameListFragment gameListFragment;

    GameListFragment$21(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override
    public void run() {
        // Asks the listener to show the game. Nothing happens when no listener is attached.
        if (this.gameListFragment.getFragmentListener() != null) {
            this.gameListFragment.getFragmentListener().showGame(this.gameListFragment);
        }
    }
}
