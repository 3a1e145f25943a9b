/*
 * Builds the key-value payload for uploading log entries. Each entry becomes a JSON object with
 * short keys, and device and identity details go into a metadata array of one-key objects. Both
 * arrays are stored as JSON strings alongside a fresh random id, the given version, a creation
 * timestamp and a source tag. A JSON error drops only the part that failed.
 */
package com.meldelix.scramble;

import android.os.Build;
import android.text.TextUtils;

import com.helpshift.ApplicationHolder;
import com.helpshift.CacheStore;
import com.helpshift.util.TimeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogPayloadBuilder {

    public static HashMap buildLogPayload(CacheStore session, List<LogEntry> items, String profileId, String domain, String version) {

        JSONArray entries = new JSONArray();
        for (LogEntry item : items) {
            try {
                JSONObject entry = new JSONObject();
                entry.put("dt", item.timestamp);
                entry.put("l", item.level);
                entry.put("ct", item.contentType);
                entry.put("msg", item.message);
                entry.put("st", item.state);
                entries.put(entry);
            } catch (JSONException e) {
                // A JSONException skips just that entry; the remaining entries are still added.
                continue;
            }
        }

        // Each metadata item sits in its own try block, so one failing put does not drop the
        // others.
        JSONArray metaData = new JSONArray();
        try {
            JSONObject domainObj = new JSONObject();
            domainObj.put("domain", domain);
            metaData.put(domainObj);
        } catch (JSONException e) {
        }
        try {
            JSONObject modelObj = new JSONObject();
            modelObj.put("dm", Build.MODEL);
            metaData.put(modelObj);
        } catch (JSONException e) {
        }
        try {
            // profId, did and uid are added only when non-empty, so a null or empty value leaves
            // that key out entirely.
            if (!TextUtils.isEmpty(profileId)) {
                JSONObject profIdObj = new JSONObject();
                profIdObj.put("profId", profileId);
                metaData.put(profIdObj);
            }
        } catch (JSONException e) {
        }
        try {
            // Identity comes from whatever DeviceInfoHolder holds; with none set, no did or uid is
            // added.
            DeviceIdentity deviceInfo = DeviceInfoHolder.get();
            if (deviceInfo != null) {
                String deviceId = deviceInfo.getDeviceId();
                String userId = deviceInfo.getUserId();
                if (!TextUtils.isEmpty(deviceId)) {
                    JSONObject didObj = new JSONObject();
                    didObj.put("did", deviceId);
                    metaData.put(didObj);
                }
                if (!TextUtils.isEmpty(userId)) {
                    JSONObject profIdObj = new JSONObject();
                    profIdObj.put("uid", userId);
                    metaData.put(profIdObj);
                }
            }
        } catch (JSONException e) {
        }
        try {
            JSONObject osObj = new JSONObject();
            osObj.put("os", Build.VERSION.RELEASE);
            metaData.put(osObj);
        } catch (JSONException e) {
        }

        HashMap payload = new HashMap();
        payload.put("id", UUID.randomUUID().toString());
        payload.put("v", version);

        // The analytics clock gives a float time, which TimeUtil.toMillis converts before it is
        // formatted with DateFormats.TIMESTAMP.
        float timestamp = ApplicationHolder.getAnalytics().getClock().now();
        payload.put("ctime", DateFormats.TIMESTAMP.format(new Date(TimeUtil.toMillis(timestamp))));
        payload.put("src", "sdk.android.6.1.0");
        payload.put("md", metaData.toString());
        payload.put("logs", entries.toString());
        return payload;
    }
}
