package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.game.BoostType;

/**
 * Ends the queued increase of the timer value.
 */
class EndQueuedTimerRunnable implements Runnable {
		
	EndQueuedTimerRunnable(GameFragment fragment, BoostType type) {
		gameFragment = fragment;
		boostType = type;
	}
	@Override
	public void run() {
		// The queued timer increase is always ended. Only a WatchToEarn boost also resumes the
		// turn.
		gameFragment.mGameManager.endQueuedIncreaseTimerValue();
		
		// After a Watch To Earn boost the turn is resumed unless the game is paused.
		if (boostType == BoostType.WatchToEarn && !gameFragment.isPaused()) {
			gameFragment.mGameManager.resumeTurn();
		}
	}

	final GameFragment gameFragment;
	final BoostType boostType;
}
