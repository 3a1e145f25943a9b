/*
 * Counts incidents in a rolling window of days, capped at maxCount. The timestamps are kept in
 * SharedPreferences under the given name, so the count survives restarts. Both public methods
 * prune first, and recordIncident then appends and rewrites the stored JSON array.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class IncidentRateLimiter {
    private ArrayList<Long> timestamps;
    private String prefKey;

    private int maxCount;
    /**
     * Window length in milliseconds; for windowDays 7 this is 604,800,000.
     */
    private long windowMillis;

    public IncidentRateLimiter(String name, int maxCount, int windowDays) {
        timestamps = new ArrayList<>();

        this.maxCount = maxCount;
        this.windowMillis = TimeUnit.MILLISECONDS.convert(windowDays, TimeUnit.DAYS);

        this.prefKey = name;

        String stored = ScrambleApplication.getInstance().getSharedPreferences("RollingIncidentCheckPref", Context.MODE_PRIVATE).getString(prefKey, "");
        if (!TextUtils.isEmpty(stored)) {
            // Stored data that fails to parse is ignored, and any entries read before the failure
            // are kept.
            try {
                JSONArray array = new JSONArray(stored);

                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        timestamps.add(array.getLong(i));
                    }
                }
            } catch (Exception e) {
                // Do Nothing.
            }
        }
    }

    private void pruneExpired() {
        // Only the front entry is tested, which holds while incidents are recorded in time order.
        // An entry expires once timestamp plus window is strictly before now, so with a 7-day
        // window an incident from day 0 still counts at exactly day 7.
        while (timestamps.size() > maxCount || (timestamps.size() > 0 && (timestamps.get(0) + windowMillis) < System.currentTimeMillis())) {
            timestamps.remove(0);
        }
    }

    public boolean isLimitReached() {
        pruneExpired();
        return timestamps.size() >= maxCount;
    }

    public void recordIncident(long timestamp) {
        pruneExpired();
        // Pruning leaves at most maxCount entries, so the saved list holds at most maxCount + 1.
        timestamps.add(timestamp);

        SharedPreferences.Editor preferences = ScrambleApplication.getInstance().getSharedPreferences("RollingIncidentCheckPref", Context.MODE_PRIVATE).edit();

        JSONArray array = new JSONArray();
        for (Long i : timestamps) {
            array.put(i);
        }

        preferences.putString(prefKey, array.toString());
        preferences.apply();
    }
}
