/*
 * Banner ad delegate for the game announcement in the games list: a loaded ad marks the
 * announcement loaded and rebuilds the list, while display, click and memory-threshold events are
 * ignored.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.sdk.mobileads.BannerAdDelegate;

class GameAnnouncementAdDelegate implements BannerAdDelegate {

    GameAnnouncementAdDelegate(GameListFragment fragment) { super(); this.fragment = fragment; }
	
	public void onLoadedAd(String placement) {
		// Set before reloadData, which then runs with the flag already true.
		fragment.mIsGameAnnouncementLoaded = true;
		fragment.reloadData(false);
	}
	
	public void onDisplayedAd(String placement) {
		
	}
	
	public void onClickedAd(String placement) {
	}
	
	// Failed to load: drop the announcement and rebuild the games list.
	public void onFailedAd(String placement) {
		fragment.killGameAnnouncementAd();
		fragment.reloadData(false);
	}
	
	public float getVolumeForExpandedBannerAd (String placement) {		
		WFUserPreferences userPrefs = ManagerRegistry.getUserCenter().getUserPreferences();
		// Takes the louder of music and sound-effects volume and divides by 100: music 40 and
		// effects 80 give 80 / 100 = 0.8.
		return Math.max(userPrefs.getMusicVolume(), userPrefs.getSoundEffectsVolume()) / 100.0F;
	}
	
	@Override
	public void onFailedMemoryThreshold(String placement, String error) {
	}

    private final GameListFragment fragment;
}
