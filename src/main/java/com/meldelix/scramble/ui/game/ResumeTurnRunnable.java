/*
 * Clears the boost-help pause flag, then resumes the turn through the game manager.
 */
package com.meldelix.scramble.ui.game;

class ResumeTurnRunnable implements Runnable {

	ResumeTurnRunnable(GameFragment fragment) {
		gameFragment = fragment;
	}
	
	@Override
	public void run() {
		gameFragment.mIsPausedForBoostHelp = false;
		gameFragment.mGameManager.resumeTurn();
	}
	
	final GameFragment gameFragment;
}
