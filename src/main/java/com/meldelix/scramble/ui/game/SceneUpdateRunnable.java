/*
 * Copies game manager state onto the scene: time, score, freeze bar and, for a daily challenge,
 * progress. When there is no manager it shows zeros instead. It then registers the performance
 * optimizer with the engine.
 */
package com.meldelix.scramble.ui.game;

class SceneUpdateRunnable implements Runnable {
	SceneUpdateRunnable(GameFragment fragment) {
		gameFragment = fragment;
	}
	
	@Override
	public void run() {
		// With no scene, nothing is updated and the optimizer is not registered.
		if (gameFragment.mScrambleScene != null) {
			// Update the scoreboard.
			gameFragment.mScrambleScene.setTime(gameFragment.mGameManager == null ? 0 : gameFragment.mGameManager.getTimeRemaining(), false, false);
			gameFragment.mScrambleScene.setScore(gameFragment.mGameManager == null ? 0 : gameFragment.mGameManager.getCurrentScore());
			// Freeze is checked before mega freeze; mega freeze and the no-manager case use a
			// fixed total of 60, and with neither freeze active the bar is left as it was.
			if (gameFragment.mGameManager == null)
				gameFragment.mScrambleScene.setFreezeTimeRemaining(0, 60);
			else if (gameFragment.mGameManager.isFreezeActive())
				gameFragment.mScrambleScene.setFreezeTimeRemaining(gameFragment.mGameManager.getFreezeTimeRemaining(), gameFragment.mGameManager.getFreezeDuration());
			else if (gameFragment.mGameManager.isMegaFreezeActive())
				gameFragment.mScrambleScene.setFreezeTimeRemaining(gameFragment.mGameManager.getMegaFreezeTimeRemaining(), 60);
			if (gameFragment.mGameManager != null && gameFragment.mGameManager.isDailyChallenge()) {
				gameFragment.mScrambleScene.setDailyChallengeProgress(gameFragment.mGameManager.getDailyChallengeProgress());
			}

			// Register the performance optimizer.
			gameFragment.mEngine.registerUpdateHandler(gameFragment.mPerformanceOptimizer);
		}
	}
	final GameFragment gameFragment;
}
