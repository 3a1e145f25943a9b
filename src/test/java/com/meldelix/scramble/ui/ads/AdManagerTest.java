/*
 * A single Robolectric test against the server fixture. An empty activity asks the application to
 * show ads, and a banner manager is started on a fresh container. After the main looper runs, the
 * ad manager must report that it started, the container must be hidden and no interstitial may be
 * loaded.
 */
package com.meldelix.scramble.ui.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.ServerFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** showAds starts the ad manager; with no fill the banner the game list sets up stays hidden and no interstitial is ready. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest extends ServerFixture {
    @Test
    public void adsStartAndTheBannerStaysHiddenWithNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrambleApplication.getInstance().showAds(activity);
        FrameLayout container = new FrameLayout(activity);
        new AdBannerViewManager(container, ScrambleAnalytics.ZtPhylum.NORMAL).startBannerAdView(activity, false);
        // Idling lets any callbacks posted by the ad calls run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        SWFAdManager ads = ScrambleApplication.getAdManager();
        assertTrue(ads.wasStarted());
        // With no fill, the banner's container stays GONE instead of showing an empty slot.
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(ads.getInterstitialAd(activity).isLoaded());
    }
}
