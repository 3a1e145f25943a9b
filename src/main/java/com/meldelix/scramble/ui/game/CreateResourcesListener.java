/*
 * Links resource creation to scene creation: once resources are finished, the fragment is asked to
 * build the scene and is handed the scene callback.
 */
package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.OnCreateResourcesListener;
import com.meldelix.scramble.OnCreateSceneListener;

class CreateResourcesListener implements OnCreateResourcesListener {

	CreateResourcesListener(GameFragment fragment, OnCreateSceneListener callback) {
		gameFragment = fragment;
		this.callback = callback;
	}
	
	@Override
	public final void onCreateResourcesFinished() {
		// Any throwable from scene creation is swallowed here, so it never reaches the caller.
		try {
			gameFragment.onCreateScene(callback);
		} catch (final Throwable t) {
			// Ignore
		}
	}
	
	final GameFragment gameFragment;
	final OnCreateSceneListener callback;
}
