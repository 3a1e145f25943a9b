package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.OnPopulateSceneListener;

class PopulateSceneListener implements OnPopulateSceneListener {

	PopulateSceneListener(GameFragment fragment) {
		gameFragment = fragment;
	}
	
	@Override
	public final void onPopulateSceneFinished() {
		// Notify that the game was created; a failure there is ignored and the game still resumes.
		try {
			gameFragment.onGameCreated();
		} catch (final Throwable t) {
			// Ignore
		}
		gameFragment.callGameResumedOnUIThread();
	}
	
	final GameFragment gameFragment;
}
