/*
 * Checks the signature of PURCHASE_STATE_CHANGED data and turns its orders into PurchaseInfo
 * objects. generateNonce records each nonce it hands out in a shared set. parse accepts data only
 * if its signature verifies and its nonce is in that set, and it removes the nonce, so the same
 * data parsed a second time is rejected. Every failure returns null after a warning, while valid
 * data with no orders gives an empty list.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Reads the signed data of a PURCHASE_STATE_CHANGED message. Only data whose signature matches the
 * app's public key and whose nonce this app sent (GetPurchaseInfoRequest) is read; anything else
 * gives null.
 */
public class PurchaseParser {
    private static final String TAG = PurchaseParser.class.getSimpleName();

    /** The key the app is published with, as PurchaseManager hands it to its billing helper. */
    private static final String PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Shared by all threads, and every access locks the set itself.
     */
    private static final HashSet<Long> knownNonces = new HashSet<Long>();

    public static long generateNonce() {
        long nonce = RANDOM.nextLong();
        synchronized (knownNonces) {
            knownNonces.add(nonce);
        }
        return nonce;
    }

    /**
     * Drops a nonce, so data carrying it is no longer accepted.
     */
    public static void removeNonce(long nonce) {
        synchronized (knownNonces) {
            knownNonces.remove(nonce);
        }
    }

    public static ArrayList<PurchaseInfo> parse(Context context, String signedData, String signature) {
        // A null data string, an empty signature or a failed check all end here before any JSON is
        // read.
        if (signedData == null || TextUtils.isEmpty(signature) || !verify(signedData, signature)) {
            Logger.warn(TAG, "Purchase data not verified");
            return null;
        }
        try {
            JSONObject json = new JSONObject(signedData);
            // Data without a nonce reads as 0 and passes only if 0 was handed out.
            long nonce = json.optLong("nonce");
            synchronized (knownNonces) {
                // remove both tests for the nonce and consumes it in one locked step, so two
                // parses of the same data cannot both succeed.
                if (!knownNonces.remove(nonce)) {
                    Logger.warn(TAG, "Unknown nonce " + nonce);
                    return null;
                }
            }
            ArrayList<PurchaseInfo> purchases = new ArrayList<PurchaseInfo>();
            JSONArray orders = json.optJSONArray("orders");
            // A missing orders array gives an empty list, not null.
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                // A missing purchaseState, productId or purchaseTime throws, and then the whole
                // batch returns null. orderId defaults to an empty string and developerPayload to
                // null.
                purchases.add(new PurchaseInfo(PurchaseState.fromInt(order.getInt("purchaseState")),
                        order.has("notificationId") ? order.getString("notificationId") : null,
                        order.getString("productId"), order.optString("orderId", ""),
                        order.getLong("purchaseTime"), order.optString("developerPayload", null), signature));
            }
            return purchases;
        } catch (JSONException e) {
            Logger.warn(TAG, "Unreadable purchase data: " + e);
            return null;
        }
    }

    private static boolean verify(String signedData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            // The signature arrives Base64-encoded. Bad Base64 throws, and the catch below treats
            // that as a failed check.
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Logger.warn(TAG, "Signature check failed: " + e);
            // Any failure to build the key or to verify counts as not verified.
            return false;
        }
    }
}
