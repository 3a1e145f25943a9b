/*
 * Validates analytics and purchase calls from the game and forwards them to the API, returning
 * FuseError.BAD_DATA without sending anything when required input is missing. Purchase
 * registration is the only call with a response listener, and its outcome is relayed to the SDK
 * listener as a verification result. The map-based event overload fans out into one
 * category/action/label event per map entry. Two helpers turn maps into JSON, one through
 * JSONObject and one by string building.
 */
package com.zalvebex.analytics;

import com.zalvebex.FuseError;
import com.zalvebex.FuseSDKListener;
import com.zalvebex.api.API;
import com.zalvebex.api.Action;
import com.zalvebex.api.Response;
import com.zalvebex.data.VerifiedPurchase;
import com.zalvebex.data.VerifiedPurchase.VerificationResponse;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEventManager {
	private static final String TAG = "AnalyticsEventManager";
	private final API mApi;
	final FuseSDKListener mListener;
	
	public AnalyticsEventManager(API api, FuseSDKListener listener) {
		mApi = api;
		mListener = listener;
	}
	
	public void registerInAppPurchase(VerifiedPurchase purchase, final float receipt_amount,
			final String receipt_currency_code, final int quantity) {
		mApi.registerInAppPurchase(purchase.productId, purchase.orderId,
				purchase.developerPayload, purchase.purchaseState, purchase.purchaseTime,
				purchase.purchaseToken, receipt_amount, receipt_currency_code, quantity, new Action.ActionListener<AnalyticsEventManager>(this) {
			@Override
			public void onActionRequestFailed(AnalyticsEventManager caller, FuseError error) {
				// A verified value of -1 with null transaction IDs reports failure; the same
				// triple is sent when the server replies without verification data.
				mListener.purchaseVerification(-1, null, null);
			}

			@Override
			public void onActionRequestCompleted(AnalyticsEventManager caller, Response response) {
				VerificationResponse purchaseVerification = response.purchaseVerification;
				if (purchaseVerification != null) {
					mListener.purchaseVerification(purchaseVerification.verified,
							purchaseVerification.transactionId,
							purchaseVerification.originalTransactionId);
				} else {
					mListener.purchaseVerification(-1, null, null);
				}
			}
		});
	}

	public void registerVirtualGoodsPurchase(int item_id, int amount, int crystal_cost) {
		// Passing null as the listener means the outcome of this request is never reported back.
		mApi.registerVirtualGoodsPurchase(item_id, amount, crystal_cost, null);
	}
	
	public FuseError registerEvent(String eventName) {
		FuseError err = FuseError.NONE;
		if (!StringUtil.isNullOrEmpty(eventName)) {
			mApi.registerEvent(eventName, null);
		} else {
			err = FuseError.BAD_DATA;
		}
		
		return err;
	}

	public FuseError registerEvent(String category, HashMap<String, String> eventMap) {
        FuseError err = FuseError.NONE;
        // Each entry's own result is ignored: an entry with a null or empty label is not sent, yet
        // NONE is still returned for the whole map.
        if (StringUtil.isNullOrEmpty(category) || (eventMap == null)
                || (eventMap.size() == 0)) {
            err = FuseError.BAD_DATA;
        } else {
            Iterator<String> itr = eventMap.keySet().iterator();
            String action, label;
            while (itr.hasNext()) {
                action = itr.next();
                label = eventMap.get(action);
                // A null value map sends the event with no numeric payload, since mapToJsonObject
                // returns null for null.
                registerEvent(category, action, label, null);
            }
        }
        return err;
    }

    public FuseError registerEvent(String category, String action,
            String label, HashMap<String, Number> value) {
		FuseError err = FuseError.NONE;
		// A null value map is allowed and means no numeric data, but an empty map is rejected.
		if (StringUtil.isNullOrEmpty(category) ||
				StringUtil.isNullOrEmpty(action) ||
				StringUtil.isNullOrEmpty(label) ||
				(value != null && value.size() == 0)) {
			err = FuseError.BAD_DATA;
		} else {
            mApi.registerEvent(category, action, label, mapToJsonObject(value),
                    null);
		}
		return err;		
	}

    private JSONObject mapToJsonObject(HashMap<String, Number> value) {
        if (value == null)
            return null;
        JSONObject json = new JSONObject();
        try {
            Iterator<String> itr = value.keySet().iterator();
            String key;
            Number val;
            while (itr.hasNext()) {
                key = itr.next();
                val = value.get(key);
                // Numbers are stored as their string form, e.g. 3.5 becomes "3.5", and null values
                // become an empty string.
                json.put(key, val != null ? val.toString() : "");
            }
        } catch (JSONException e) {
            FuseLog.e(TAG, "mapToJson JSONException", e);
        }
        return json;
	}
	
	public FuseError registerEvent(String category, String action,
			String label, String eventVersion, Number ins_count) {
		FuseError err = FuseError.NONE;
		if (StringUtil.isNullOrEmpty(category) || 
				StringUtil.isNullOrEmpty(action) ||
				StringUtil.isNullOrEmpty(label) ||
				StringUtil.isNullOrEmpty(eventVersion) || ins_count == null) {
			err = FuseError.BAD_DATA;
		} else {
			// ins_count is sent as its string form, e.g. Integer 5 becomes "5".
			mApi.registerEvent(category, action, label, eventVersion, String.valueOf(ins_count), null);
		}
		
		return err;
	}
	
	/**
	 * Every value is written as a quoted string from toString(), e.g. {a=1, b=x} gives
	 * {"a":"1","b":"x"}. Keys and values are copied without escaping, and a null value makes
	 * toString throw NullPointerException.
	 */
	public String mapToJsonString(HashMap<String, ?> extraInfoMap) {
		if (extraInfoMap == null) return null;
		StringBuilder jsonString = new StringBuilder();
		jsonString.append("{");
		
		Iterator<String> itr = extraInfoMap.keySet().iterator();
		String key;
		Object value;
		while (itr.hasNext()) {
			key = itr.next();
			value = extraInfoMap.get(key);
			jsonString.append("\"").append(key).append("\":\"");
			jsonString.append(value.toString());
			jsonString.append("\",");
		}
		// Drops the trailing comma after the last pair; an empty map has only "{" here and yields
		// "{}".
		if (jsonString.charAt(jsonString.length() - 1) == ',') {
			// Delete last , from json string
			jsonString.deleteCharAt(jsonString.length() - 1);
		}
		jsonString.append("}");
		
		return jsonString.toString();		
	}
}
