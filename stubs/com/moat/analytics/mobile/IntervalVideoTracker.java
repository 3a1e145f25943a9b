// Stand-in for the Moat analytics SDK's polling video tracker base (ad measurement service; not rebuilt): tracking never starts.
package com.moat.analytics.mobile;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.meldelix.scramble.ActivityHolder;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class IntervalVideoTracker<T> {
    /** The tracked player. */
    public WeakReference<T> a_3 = new WeakReference<T>(null);
    /** Handler the poll task posts itself on. */
    public final Handler a_8 = new Handler(Looper.getMainLooper());
    private boolean stopped;

    public IntervalVideoTracker(String adKey, ActivityHolder activityHolder, OnOffSwitch onOff) {
    }

    /** Current position of the player. */
    protected abstract Integer a_8();

    /** Whether the player is playing. */
    protected abstract boolean b_4();

    /** Duration of the player's media. */
    protected abstract Integer b_3();

    /** Data describing the tracked media. */
    protected abstract Map<String, Object> a_7();

    /** Starts tracking the player; the stand-in keeps the player and reports that tracking did not start. */
    public boolean a(Map<String, String> metadata, T player, View view) {
        a_3 = new WeakReference<T>(player);
        return false;
    }

    /** Reports an ad event; the stand-in records nothing. */
    public void a_5(Map<String, Object> eventData) {
    }

    /** Logs a tracking message. */
    protected void a(String message) {
        Log.d("MoatVideoTracker", message);
    }

    /** Whether tracking has stopped. */
    public boolean a_6() {
        return stopped;
    }

    /** One poll of the player; answers whether to keep polling. */
    public boolean c() {
        return false;
    }

    /** Stops tracking. */
    public void b() {
        stopped = true;
    }
}
