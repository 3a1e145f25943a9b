/*
 * Calls setGameboardWords off the calling thread for the first manager passed; a null manager is
 * skipped and the result is always null.
 */
package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.BackgroundTask;

class SetGameboardWordsTask extends BackgroundTask<GameManager, Void> {
	
	SetGameboardWordsTask(GameFragment fragment) {
		gameFragment = fragment;
	}
	
	@Override
	protected Void doInBackground(GameManager... managers) {
		GameManager manager = managers[0];
		if (manager != null) {
			manager.setGameboardWords();
		}
		return null;
	}

	final GameFragment gameFragment;
}
