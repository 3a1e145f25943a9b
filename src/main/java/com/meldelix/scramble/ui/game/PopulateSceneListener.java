package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.OnPopulateSceneListener;

class PopulateSceneListener implements OnPopulateSceneListener {

	PopulateSceneListener(GameFragment fragment) {
		gameFragment = fragment;
	}
	
	@Override
	public final void onPopulateSceneFinished() {
		// Notify that the game was created.
		gameFragment.onGameCreated();
		// The first creation call is not guarded, so an exception there skips everything after it.
		gameFragment.callGameResumedOnUIThread();
		
		// Both calls are repeated; a failure of the repeated creation call is ignored.
		try {
			gameFragment.onGameCreated();
		} catch (final Throwable t) {
			// Ignore
		}
		gameFragment.callGameResumedOnUIThread();
	}
	
	final GameFragment gameFragment;
}
