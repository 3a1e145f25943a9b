/*
 * Tracks a boost type and how many uses it has left. use() spends one use and refuses to spend any
 * once none remain. Static helpers write lists of boosts as {"boosts":[{"type","count"}]} and read
 * them back. Other helpers convert a map of depths to word lists into a JSON object keyed by depth
 * strings and back.
 */
package com.meldelix.scramble.game;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Boost {
    private static final String LOG_TAG = Boost.class.getSimpleName();
    public final BoostType mBoostType;
    private int mRemainingUses;
    /**
     * Fixed at construction so that getTimesUsed can be derived from it.
     */
    private final int mStartingUses;


    public Boost(BoostType boostType, int uses) {
        this.mBoostType = boostType;
        this.mRemainingUses = uses;
        this.mStartingUses = uses;
    }

    public int getRemainingUses() {
        return this.mRemainingUses;
    }

    /**
     * At zero it returns false and changes nothing, so use() never takes the count below zero.
     */
    public boolean use() {
        boolean isUsed = false;
        if(this.mRemainingUses > 0) {
            --this.mRemainingUses;
            isUsed = true;
        }

        return isUsed;
    }

    public int getStartingAmountOfUses() {
        return this.mStartingUses;
    }

    /**
     * For example, a boost that started with 3 uses and has been used twice returns 2 here, since
     * 1 use remains.
     */
    public int getTimesUsed() {
        return this.mStartingUses - this.mRemainingUses;
    }

    /**
     * Each key is written as a decimal string, so depth 2 becomes "2"; a null map or a failure
     * returns null.
     */
    public static String serializeVisionMap(Map<Integer, List<String>> visionResult) {
        try {
            JSONObject json = new JSONObject();
            Set depths = visionResult.keySet();
            Iterator iterator = depths.iterator();

            while(iterator.hasNext()) {
                Integer depth = (Integer)iterator.next();
                json.put(Integer.toString(depth.intValue()), new JSONArray((Collection)visionResult.get(depth)));
            }

            return json.toString();
        } catch (Exception e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Every key must parse as an integer and every value must be an array; otherwise the exception
     * is logged and the whole result is null.
     */
    public static Map<Integer, List<String>> parseVisionMap(String visionResultString) {
        try {
            JsonObject json = JsonUtils.parseJsonObject(visionResultString);
            HashMap map = new HashMap();
            Iterator i = json.entrySet().iterator();

            while(i.hasNext()) {
                Entry entry = (Entry)i.next();
                String key = (String)entry.getKey();
                JsonArray jsonWords = ((JsonElement)entry.getValue()).getAsJsonArray();
                ArrayList words = new ArrayList();
                if(jsonWords != null) {
                    for(int entries = 0; entries < jsonWords.size(); ++entries) {
                        words.add(jsonWords.get(entries).getAsString());
                    }
                }

                map.put(Integer.valueOf(key), words);
            }

            return map;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * "count" stores the remaining uses, so after a round trip a parsed boost starts with that
     * number as its starting uses and getTimesUsed reads 0.
     */
    public static String serializeBoosts(List<Boost> boosts) {
        if(boosts == null) {
            return null;
        } else {
            ArrayList boostsCopy = new ArrayList(boosts);

            try {
                JSONArray jsonArray = new JSONArray();
                Iterator iterator = boostsCopy.iterator();

                while(iterator.hasNext()) {
                    Boost boost = (Boost)iterator.next();
                    JSONObject boostJson = new JSONObject();
                    boostJson.put("type", boost.mBoostType);
                    boostJson.put("count", boost.getRemainingUses());
                    jsonArray.put(boostJson);
                }

                JSONObject jsonBoosts = new JSONObject();
                jsonBoosts.put("boosts", jsonArray);
                return jsonBoosts.toString();
            } catch (JSONException e) {
                Crashlytics.logException(e);
                return null;
            }
        }
    }

    /**
     * Returns null when BoostType.fromKey maps the type to null or to None.
     */
    public static Boost parseBoost(JsonObject jsonBoost) {
        Boost boost = null;
        BoostType boostType =BoostType.fromKey(JsonUtils.getString(jsonBoost, "type"));
        if(boostType != null && boostType != BoostType.None) {
            int boostCount = JsonUtils.getInt(jsonBoost, "count");
            boost = new Boost(boostType, boostCount);
        }

        return boost;
    }

    /**
     * Never returns null: empty or null input, a missing "boosts" array and any failure all give
     * an empty list, and a failure partway through the loop throws away the boosts already read.
     */
    public static List<Boost> parseBoosts(String serializedBoosts) {
        ArrayList boosts = null;

        try {
            if(TextUtils.isEmpty(serializedBoosts)) {
                boosts = new ArrayList(0);
                return boosts;
            }

            JsonObject json = JsonUtils.parseJsonObject(serializedBoosts);
            JsonArray jsonBoosts = JsonUtils.getJsonArray(json, "boosts");
            if(jsonBoosts != null) {
                int boostCount = jsonBoosts.size();
                boosts = new ArrayList(boostCount);

                for(int i = 0; i < boostCount; ++i) {
                    JsonObject jsonBoost = jsonBoosts.get(i).getAsJsonObject();
                    Boost boost = parseBoost(jsonBoost);
                    if(boost != null && boost.mBoostType != BoostType.None) {
                        boosts.add(boost);
                    }
                }

                return boosts;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        boosts = new ArrayList(0);
        return boosts;
    }
}
