package com.meldelix.scramble.ui.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.meldelix.scramble.LocalServer;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.server.GameServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** showAds starts the ad manager; with no fill the banner the game list sets up stays hidden and no interstitial is ready. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private GameServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void adsStartAndTheBannerStaysHiddenWithNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrambleApplication.getInstance().showAds(activity);
        FrameLayout container = new FrameLayout(activity);
        new AdBannerViewManager(container, ScrambleAnalytics.ZtPhylum.NORMAL).startBannerAdView(activity, false);
        shadowOf(Looper.getMainLooper()).idle();
        SWFAdManager ads = ScrambleApplication.getAdManager();
        assertTrue(ads.wasStarted());
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(ads.getInterstitialAd(activity).isLoaded());
    }
}
