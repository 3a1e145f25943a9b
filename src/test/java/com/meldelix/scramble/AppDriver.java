package com.meldelix.scramble;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.server.GameServerStandIn;
import com.meldelix.scramble.ui.game.GameFragment;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.game.sprites.ScrambleBoard;
import com.meldelix.scramble.ui.game.sprites.ScrambleTileEntity;
import com.meldelix.toybox.utils.ThreadUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Drives the running app for the job tests: waits for its callbacks, signs up, makes opponents on the server, plays the board. */
public final class AppDriver {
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
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Waits for the app's queued background tasks (its syncs and the results they post) to end, so that none of a test's calls
     * reaches the next test's server or lands in its setup. The shared pool's running tasks may wait for good (the sounds' load).
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadUtils.getPooledExecutorService();
        for (int pass = 0; pass < 2; pass++) { // a task's result, posted to the main looper, may start another
            Future<?> serial = ThreadUtils.getSimpleExecutorService().submit(() -> { });
            Future<?> low = ThreadUtils.getLowPriorityExecutorService().submit(() -> { });
            waitFor(() -> serial.isDone() && low.isDone() && pool.getQueue().isEmpty());
        }
    }

    /** The views are on screen with a real size once laid out (a screen whose layout squeezes them shows nothing). */
    public static void assertShown(View... views) {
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

    /** Lets the game engine's frames run on the main looper's clock until the condition holds. */
    public static void runFrames(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The next started screen of the given class (others started meanwhile are passed over). */
    public static Intent started(Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static GameFragment gameFragment(ScrambleGameActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof GameFragment) {
                return (GameFragment) f;
            }
        }
        throw new AssertionError("no game fragment");
    }

    /** A finger dragged over the path's tiles on the game screen's surface, as a player traces a word. */
    public static void trace(ScrambleGameActivity screen, List<Integer> path) {
        ScrambleBoard board = gameFragment(screen).getCurrentScrambleBoard();
        View surface = screen.findViewById(R.id.ScrambleGameView_renderSurfaceView);
        float pixelsPerUnit = surface.getWidth() / 320f; // the game's camera is 320 units wide
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= path.size(); i++) {
            ScrambleTileEntity tile = board.getTileEntityAtIndex(path.get(Math.min(i, path.size() - 1)));
            float[] at = board.convertLocalToSceneCoordinates(tile.getBaseX(), tile.getBaseY());
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.size() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            surface.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, action, at[0] * pixelsPerUnit, at[1] * pixelsPerUnit, 0));
        }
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

    static Result<Void> logout() {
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
