/*
 * Ends the current scramble through the fragment's game manager, which must not be null.
 */
package com.meldelix.scramble.ui.game;

class EndScrambleRunnable implements Runnable {

	EndScrambleRunnable(GameFragment fragment) {
		gameFragment = fragment;
	}
	
	@Override
	public void run() {
		gameFragment.mGameManager.endScramble();
	}
	
	final GameFragment gameFragment;

}
