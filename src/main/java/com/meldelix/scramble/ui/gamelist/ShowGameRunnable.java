/*
 * When run, asks the fragment's listener to show the game for this fragment; if the fragment has
 * no listener, nothing happens.
 */
package com.meldelix.scramble.ui.gamelist;

class ShowGameRunnable implements Runnable {
    final GameListFragment gameListFragment;

    ShowGameRunnable(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override
    public void run() {
        if (this.gameListFragment.getFragmentListener() != null) {
            this.gameListFragment.getFragmentListener().showGame(this.gameListFragment);
        }
    }
}
