/*
 * When run, starts loading a solo mode game in the background and passes the result to a
 * CreateSoloModeGameCallback for this fragment.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ManagerRegistry;

class StartSoloModeGameRunnable implements Runnable {
    final GameListFragment gameListFragment;

    StartSoloModeGameRunnable(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override
    public void run() {
        ManagerRegistry.getSoloModeHelper().loadSoloGameAsync(null, true, new CreateSoloModeGameCallback(this.gameListFragment));
    }
}
