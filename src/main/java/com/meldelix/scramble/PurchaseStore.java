/*
 * Saves one order's reported state as a JSON record in a private SharedPreferences file, keyed by
 * order id. The record holds the state's enum name, the purchase time, the payload and the
 * signature. If the JSON cannot be built, the failure is logged and nothing is written.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the last state the market reported for each order, by order id. */
public class PurchaseStore {
    private static final String TAG = PurchaseStore.class.getSimpleName();
    private static final String PREFS = "toybox_market_purchases";

    public static void recordPurchase(PurchaseState state, String orderId, long purchaseTime,
                                      String developerPayload, String signature) {
        try {
            JSONObject record = new JSONObject();
            record.put("state", state.name());
            record.put("purchaseTime", purchaseTime);
            record.put("developerPayload", developerPayload);
            record.put("signature", signature);
            SharedPreferences prefs = AppUtils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // The order id is the key, so a later report for the same order replaces the earlier
            // record. apply returns without waiting for the disk write.
            prefs.edit().putString(orderId, record.toString()).apply();
        } catch (JSONException e) {
            Logger.warn(TAG, "Purchase " + orderId + " not recorded: " + e);
        }
    }
}
