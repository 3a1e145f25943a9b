/*
 * Handles a tap on the boost slot at a given index, reading and changing state held on the shared
 * game fragment. It drops the tap unless the scene, game manager and board are ready, and in FTUE
 * mode it only proceeds once the FTUE boost is enabled. A Watch To Earn tap is logged to analytics
 * and, while the watch-to-earn FTUE is due, opens a dialog instead of using the boost. Any other
 * accepted tap skips a freeze that is already running, asks the game manager to use the boost and
 * hands the result to presentBoost.
 */
package com.meldelix.scramble.ui.game;

import android.os.Build;

import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtGenus;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.game.Boost;
import com.meldelix.scramble.game.BoostType;

class BoostClickRunnable implements Runnable {

	BoostClickRunnable(GameFragment fragment, int index) {
		gameFragment = fragment;
		this.index = index;
	}
	
	@Override
	public void run() {
		// The tap is dropped silently, not queued, if any of these is missing, so a tap before the
		// board is ready has no later effect.
		if (gameFragment.mScrambleScene == null || gameFragment.mGameManager == null || gameFragment.mGameBoardIsReady == false) {
			return;
		}
		
		// In FTUE mode a tap counts only after the FTUE boost has been enabled; it then records
		// that the boost dialog was shown and hides the help for this slot.
		if (gameFragment.isFTUEMode()) {
			if (gameFragment.mFtueBoostEnabled) {
				gameFragment.mDidShowFtueBoostDialog = true;
				gameFragment.hideFtueBoostHelp(index);
			} else {
				return;
			}
		}
		
		// The index must be a valid position in the boost list, or the lookup throws.
		BoostType boostType = gameFragment.mGameManager.getBoosts().get(index).mBoostType;
		boolean watchToEarnBoostOrPro = boostType == BoostType.WatchToEarn;
		if (watchToEarnBoostOrPro) {
			if (gameFragment.mWatchToEarnDialogIsShowing) {
				return;
			}
			
			ScrambleAnalytics.ZtGenus watchToEarnGenus = gameFragment.mGameManager.isDailyChallenge() ? ScrambleAnalytics.ZtGenus.DC : ScrambleAnalytics.ZtGenus.PVP;
			
			// Ad-free players are logged with the ICON_GREY phylum and others with ICON; both logs
			// carry the number of filled boost slots as a string.
			final boolean isAdFree = !ScrambleAppConfig.shouldShowAds();
			if (isAdFree) {
				Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.GAME_ACTIONS, ScrambleAnalytics.ZtKingdom.W2E_BONUS_TIME,
					ScrambleAnalytics.ZtPhylum.ICON_GREY, ScrambleAnalytics.ZtClass.CLICK, String.valueOf(gameFragment.mGameManager.getBoostSlotsFilled()), watchToEarnGenus, 0, Build.MODEL);
			} else {
				Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.GAME_ACTIONS, ScrambleAnalytics.ZtKingdom.W2E_BONUS_TIME,
					ScrambleAnalytics.ZtPhylum.ICON, ScrambleAnalytics.ZtClass.CLICK, String.valueOf(gameFragment.mGameManager.getBoostSlotsFilled()), watchToEarnGenus, 0, Build.MODEL);
			}

			
			// While the watch-to-earn FTUE is due, the tap only shows a dialog and returns, so the
			// boost is not used on this tap.
			if (ScrambleAppConfig.shouldShowWatchToEarnFTUE()) {
				final ScrambleAnalytics.ZtPhylum eventAction = isAdFree ? ScrambleAnalytics.ZtPhylum.FTUE_PAID : ScrambleAnalytics.ZtPhylum.FTUE;
				Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.W2E_BONUS_TIME,
						eventAction, ScrambleAnalytics.ZtClass.VIEW, null, watchToEarnGenus, 0, Build.MODEL);
				
				if (isAdFree) {
					gameFragment.showWatchToEarnDialog();
				} else {
					gameFragment.showWatchToEarnPauseDialog(true);
				}
				return;
			}
		}
		
		// A freeze boost is not used while the same freeze is still running.
		boolean freezeAlreadyActive = boostType == BoostType.Freeze && gameFragment.mScrambleScene.isFreezeActive();
		boolean megaFreezeAlreadyActive = boostType == BoostType.MegaFreeze && gameFragment.mScrambleScene.isMegaFreezeActive();
		if (freezeAlreadyActive || megaFreezeAlreadyActive) {
			return;
		}
		
		// presentBoost runs whether or not useBoost activated the boost, and receives the boost it
		// gave back (a None boost when refused).
		Boost usedBoost = gameFragment.mGameManager.useBoost(index);
		gameFragment.presentBoost(index, usedBoost);
	}
	
	final GameFragment gameFragment;
	final int index;
}
