/*
 * Runnable that sets the header's mega-freeze timer sprite to a stored index.
 */
package com.meldelix.scramble.ui.game.sprites;

class UpdateFreezeTimeRunnable implements Runnable {
	/**
	 * Read when run, so set it beforehand.
	 */
	public int mIndex;
	final ScrambleScene scene;
	UpdateFreezeTimeRunnable(final ScrambleScene argScene) {
	    this.scene = argScene;
	}
	
	@Override
	public void run() {
		scene.mScrambleHeaderSprite.setMegaFreezeTimerSpriteIndex(mIndex);
	}
}
