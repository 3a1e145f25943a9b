package com.meldelix.scramble;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.adjust.sdk.AdjustEventSuccess;
import com.meldelix.scramble.ui.launch.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Install tracking: the device is tracked in the stats batch on Adjust's first event. In a class of its own, since
 * each test's app start adds an analytics worker to the one analytics instance, and a former test's worker may take
 * the next test's flush.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTrackingTest extends ServerFixture {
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
