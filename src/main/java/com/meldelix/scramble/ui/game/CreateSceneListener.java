/*
 * Installs the finished scene on the fragment's engine, then asks the fragment to populate it,
 * passing along the populate callback.
 */
package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.Scene;
import com.meldelix.scramble.OnCreateSceneListener;
import com.meldelix.scramble.OnPopulateSceneListener;

class CreateSceneListener implements OnCreateSceneListener {

	CreateSceneListener(GameFragment fragment, OnPopulateSceneListener callback) {
		gameFragment = fragment;
		
		this.callback = callback;
	}
	
	@Override
	public final void onCreateSceneFinished(Scene scene) {
		gameFragment.mEngine.setScene(scene);
	
		// setScene runs before this try, so the engine keeps the scene even if population throws
		// and the throwable is swallowed.
		try {
			gameFragment.onPopulateScene(scene, callback);
		} catch (final Throwable t) {
			// Ignore
		}
	}
	
	final GameFragment gameFragment;
	final OnPopulateSceneListener callback;
}
