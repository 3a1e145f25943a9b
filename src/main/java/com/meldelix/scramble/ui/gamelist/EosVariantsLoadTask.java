/*
 * Ensures EOS variants are loaded off the UI thread, then marks the fragment's EOS state as loaded
 * and checks its popups again.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.EosManager;

class EosVariantsLoadTask extends BackgroundTask<Void, Void> {
	final GameListFragment gameListFragment;

	EosVariantsLoadTask(GameListFragment gameListFragment) {
		this.gameListFragment = gameListFragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		EosManager.getInstance().ensureVariants(false);
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		// Set before checkAndShowPopups runs, so that check already sees the loaded flag.
		this.gameListFragment.isEOSLoaded = true;
		this.gameListFragment.checkAndShowPopups(true, true);
	}
}
