package com.meldelix.scramble;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.server.GameServerStandIn;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the running app for the job tests: waits for its callbacks, signs up, makes opponents on the server. */
final class AppDriver {
    private AppDriver() {
    }

    /** A callback that keeps what the app hands it. */
    static final class Result<T> implements WFCallback<T> {
        volatile boolean done;
        T value;
        WFAppModelErrorCode error;

        @Override
        public void onComplete(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
            error = errorCode;
            done = true;
        }
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The views are on screen with a real size once laid out (a screen whose layout squeezes them shows nothing). */
    static void assertShown(View... views) {
        for (View view : views) {
            assertTrue(view + " " + view.getWidth() + "x" + view.getHeight(), view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    /** The view once its window is laid out (the main looper runs the frames due): it has size on the screen. */
    static View laidOut(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    static <T> Result<T> await(Result<T> result) throws InterruptedException {
        waitFor(() -> result.done);
        return result;
    }

    /** Registers and signs in a user through the app's user center (signing out one left by an earlier test). */
    static WFUser signUp(String login) throws InterruptedException {
        if (ManagerRegistry.getUserCenter().hasCurrentUser()) {
            await(logout());
        }
        Result<WFUser> result = new Result<>();
        ManagerRegistry.getUserCenter().registerUser(login + "@example.com", "secret1", login, result);
        assertNotNull(String.valueOf(await(result).error), result.value);
        return result.value;
    }

    private static Result<Void> logout() {
        Result<Void> result = new Result<>();
        ManagerRegistry.getUserCenter().logout(result);
        return result;
    }

    /** Another player, made on the server directly; the answer holds its id and token. */
    static JsonObject opponent(GameServerStandIn server, String login) throws Exception {
        return call(server, "POST", "/users", null, "{\"user\":{\"login\":\"" + login + "\",\"password\":\"pw\"}}");
    }

    static JsonObject call(GameServerStandIn server, String method, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        if (json != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
