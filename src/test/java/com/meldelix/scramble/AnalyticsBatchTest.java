/*
 * Records one settings event through the app's analytics, flushes it, and checks that the fixture
 * server's collected stats batches hold that counter.
 */
package com.meldelix.scramble;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Event tracking: an event recorded through Services.getAnalytics() reaches the server's stats batch. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsBatchTest extends ServerFixture {
    @Test
    public void recordedEventIsSentInAStatsBatch() {
        Services.getAnalytics().recordStatPhylum(ScrambleAnalytics.ZtCounter.SETTINGS,
                ScrambleAnalytics.ZtKingdom.STARTED, ScrambleAnalytics.ZtPhylum.PAID);
        // The flush sends what was recorded. Adding resumes right after so that the shared
        // analytics is not left suspended for later tests.
        Services.getAnalytics().suspendAndFlush();
        Services.getAnalytics().resumeAdding();
        assertTrue(server.statsBatches.toString(), server.statsBatches.toString().contains("\"counter\":\"settings\""));
    }
}
