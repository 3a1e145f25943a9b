/*
 * Deletes one game by id off the UI thread, then, if the fragment is still live, clears its
 * loading state and reloads its data.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.BackgroundTask;

class DeleteGameTask extends BackgroundTask<Long, Void> {
    final GameListFragment gameListFragment;

    DeleteGameTask(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override
    protected Void doInBackground(Long... gameIdArray) {
        // Only gameIdArray[0] is deleted; further ids are ignored and an empty call throws.
        ManagerRegistry.getGameCenter().deleteGame(gameIdArray[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (this.gameListFragment.isFragmentLive()) {
            this.gameListFragment.clearLoadingGame();
            this.gameListFragment.reloadData(false);
        }
    }
}
