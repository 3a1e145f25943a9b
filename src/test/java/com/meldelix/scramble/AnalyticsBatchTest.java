package com.meldelix.scramble;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.adjust.sdk.AdjustEventSuccess;
import com.meldelix.scramble.ui.launch.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Event tracking: an event recorded through Services.getAnalytics() reaches the server's stats batch. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsBatchTest extends ServerFixture {
    @Test
    public void recordedEventIsSentInAStatsBatch() {
        Services.getAnalytics().recordStatPhylum(ScrambleAnalytics.ZtCounter.SETTINGS,
                ScrambleAnalytics.ZtKingdom.STARTED, ScrambleAnalytics.ZtPhylum.PAID);
        Services.getAnalytics().suspendAndFlush();
        Services.getAnalytics().resumeAdding();
        assertTrue(server.statsBatches.toString(), server.statsBatches.toString().contains("\"counter\":\"settings\""));
    }

    /** A screen's resume tries the anonymous sign-in, which the ads service refuses; Adjust's first tracked event then tries it again and tracks the device. */
    @Test
    public void deviceIsTrackedOnAdjustsFirstEventAfterAFailedAnonymousSignIn() {
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ManagerRegistry.getInstallTracker().onFinishedEventTrackingSucceeded(new AdjustEventSuccess());
        Services.getAnalytics().suspendAndFlush();
        Services.getAnalytics().resumeAdding();
        assertTrue(server.statsBatches.toString(), server.statsBatches.toString().contains("adjust_device_tracking"));
    }
}
