/*
 * Runs a local HTTP server that records each request's path and body and answers every request
 * with the same XML: a session id, a Default zone whose waterfall lists providers 5 then 6, and
 * those two providers. The test points the SDK's API endpoint at that server and starts the
 * session. It then alternates sleeping and draining the main looper until the listener reports the
 * zone's availability. Provider 6 is FillingNetwork, which records its placement id in the static
 * list checked at the end.
 */
package com.zalvebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalvebex.ads.adapters.NetworkWrapper;
import com.zalvebex.api.Endpoint;
import com.zalvebex.listener.FuseSDKListenerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK starts its session against a stand-in of its server on 127.0.0.1, keeps the session id
 * it answers, and loads the Default zone, whose waterfall falls through a network that fails to
 * the next one, which fills.
 */
@RunWith(RobolectricTestRunner.class)
public class FuseSessionTest {
    private static final String SESSION_XML = "<xml><bootstrap><session_id>sid-7</session_id></bootstrap>"
            + "<zone_config><zone name=\"Default\" id=\"1\" enabled=\"1\" freq=\"1\" w=\"5,6\"/></zone_config>"
            + "<ad_providers><p id=\"5\" class=\"com.zalvebex.ads.adapters.UnknownNetwork\" enabled=\"1\" abl=\"\" pbl=\"\" timeout=\"5000\"/>"
            + "<p id=\"6\" class=\"com.zalvebex.FuseSessionTest$FillingNetwork\" enabled=\"1\" abl=\"\" pbl=\"\" timeout=\"5000\"><ids><id name=\"placement\">p6</id></ids></p></ad_providers></xml>";
    /**
     * Static because the test never constructs FillingNetwork itself, so the instance has no other
     * way to report to the test.
     */
    static final List<String> loaded = new CopyOnWriteArrayList<>();
    /**
     * Written on the server's handler thread and read on the test thread, hence the copy-on-write
     * list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer sdkServer;
    private String zoneResult;

    @Before
    public void startSdkServer() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back through getAddress()
        // when it sets the endpoint.
        sdkServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sdkServer.createContext("/", ex -> {
            // Stores path plus form body, for example "/api?a%5B0%5D%5Btype%5D=1…", the shape the
            // first assertion checks.
            requests.add(ex.getRequestURI().getPath() + "?" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = SESSION_XML.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        sdkServer.start();
    }

    @After
    public void stopSdkServer() {
        sdkServer.stop(0);
    }

    @Test
    public void sessionStartsAndTheDefaultZoneFallsThroughToTheNextNetwork() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FuseCore core = new FuseCore(activity, "game-1", null, null, new FuseSDKListenerStub() {
            @Override
            public void adAvailabilityResponse(boolean available, String zone, int error) {
                zoneResult = available + " " + zone + " " + error;
            }
        });
        // Set before startSession so that the very first request already reaches the local server.
        core.mRequestBuilder.setEndpointUrl(Endpoint.API, "http://127.0.0.1:" + sdkServer.getAddress().getPort() + "/api");
        core.startSession(activity);
        // At most 200 rounds of 25 ms; each round lets background work progress, then runs what
        // was posted to the main looper, and the loop stops once zoneResult is set.
        for (int i = 0; i < 200 && zoneResult == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // a%5B0%5D%5Btype%5D=1 is the percent-encoded form of a[0][type]=1.
        assertTrue(requests.toString(), requests.get(0).startsWith("/api?") && requests.get(0).contains("a%5B0%5D%5Btype%5D=1"));
        assertTrue(core.isSessionStarted());
        assertEquals("sid-7", core.mRequestBuilder.getSessionID());
        assertEquals("true default 0", zoneResult);
        // Only p6 appears, so FillingNetwork loaded exactly once.
        assertEquals("[p6]", loaded.toString());
    }

    /** An ad network that fills every load, named by the SDK server as the zone's second network. */
    public static class FillingNetwork extends NetworkWrapper {
        private boolean available;

        @Override
        public void init() {
        }

        @Override
        public String getName() {
            return "Filling";
        }

        @Override
        public boolean isAdAvailable() {
            return available;
        }

        @Override
        public void loadAd(Activity activity, HashMap<String, String> configuration) {
            loaded.add(configuration.get("placement"));
            // Set before onAdLoaded so that anything checking isAdAvailable inside that callback
            // already sees true.
            available = true;
            onAdLoaded();
        }

        @Override
        public void displayAd() {
        }
    }
}
