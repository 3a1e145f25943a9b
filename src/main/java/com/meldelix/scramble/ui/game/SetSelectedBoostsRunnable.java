/*
 * Wraps a call to the fragment's setSelectedBoosts with the captured raw boost list and free flag,
 * so the call can be posted as a Runnable.
 */
package com.meldelix.scramble.ui.game;

import java.util.List;

/**
 * Sets the player's selected boosts.
 */
class SetSelectedBoostsRunnable implements Runnable {

	SetSelectedBoostsRunnable(GameFragment fragment, List boostList, boolean isFree) {
		gameFragment = fragment;
		this.boostList = boostList;
		this.isFree = isFree;
	}
	
	@Override
	public void run() {
		gameFragment.setSelectedBoosts(boostList, isFree);
	}
	
	final GameFragment gameFragment;
	final List boostList;
	final boolean isFree;
}
