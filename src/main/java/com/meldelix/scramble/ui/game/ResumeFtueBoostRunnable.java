package com.meldelix.scramble.ui.game;

/**
 * Resumes the turn and enables the FTUE boost.
 */
class ResumeFtueBoostRunnable implements Runnable {

	ResumeFtueBoostRunnable(GameFragment fragment) {
		gameFragment = fragment;
	}
	
	@Override
	public void run() {
		gameFragment.resumeTurn(false);
		// Enabling this lets BoostClickRunnable act on boost taps while in FTUE mode.
		gameFragment.mFtueBoostEnabled = true;
	}
	
	final GameFragment gameFragment;

}
