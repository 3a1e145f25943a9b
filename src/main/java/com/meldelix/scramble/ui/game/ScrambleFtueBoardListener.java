/*
 * Extends the FTUE board listener so the game scene follows FTUE progress: on each reached step
 * the scene's FTUE display is reset and set to that step, and a dialog button click resets it. The
 * base handling always runs first.
 */
package com.meldelix.scramble.ui.game;

import android.widget.RelativeLayout;

import com.meldelix.scramble.ui.ftue.FtueScrambleBoardListener;
import com.meldelix.scramble.ui.ftue.FtueScrambleBoardListener.Step;

class ScrambleFtueBoardListener extends FtueScrambleBoardListener {

	ScrambleFtueBoardListener(GameFragment fragment, RelativeLayout boostsContainerView) {
		super(boostsContainerView);
		gameFragment = fragment;
	}
	
	@Override
	public void onReachedFtueStep(FtueScrambleBoardListener.Step step, Runnable rowAction) {
		super.onReachedFtueStep(step, rowAction);
		// Before the scene exists only the base handling runs.
		if (gameFragment.mScrambleScene != null) {
			gameFragment.mScrambleScene.resetFtue();
			gameFragment.mScrambleScene.setFtue(step);
		}
	}
	
	@Override
	public void onDialogButtonClicked() {
		super.onDialogButtonClicked();
		if (gameFragment.mScrambleScene != null) {
			gameFragment.mScrambleScene.resetFtue();
		}
	}

	final GameFragment gameFragment;
}
