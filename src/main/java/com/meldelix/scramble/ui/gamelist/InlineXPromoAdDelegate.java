/*
 * Reacts to the inline cross-promotion banner for the game list fragment. A load sets the
 * fragment's loaded flag and a failure has the fragment kill the ad, and both then call
 * reloadData(false) to rebuild the list.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.sdk.mobileads.BannerAdDelegate;

class InlineXPromoAdDelegate implements BannerAdDelegate {
    final GameListFragment gameListFragment;

    InlineXPromoAdDelegate(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override
    public void onLoadedAd(String adCode) {
        // The flag is set before the reload so that the reload sees the ad as loaded.
        this.gameListFragment.mIsInlineXPromoLoaded = true;
        this.gameListFragment.reloadData(false);
    }

    @Override
    public void onFailedAd(String adCode) {
        this.gameListFragment.killInlineXpromoAd();
        this.gameListFragment.reloadData(false);
    }

    @Override
    public void onDisplayedAd(String adCode) {
    }

    @Override
    public void onClickedAd(String adCode) {
    }

    @Override
    public void onFailedMemoryThreshold(String adCode, String error) {
    }

    @Override
    public float getVolumeForExpandedBannerAd(String adCode) {
        WFUserPreferences prefs = ManagerRegistry.getUserCenter().getUserPreferences();
        // The louder of music and effects is divided by 100; for example, 30 and 60 give 0.6.
        return ((float) Math.max(prefs.getMusicVolume(), prefs.getSoundEffectsVolume())) / 100.0f;
    }
}
