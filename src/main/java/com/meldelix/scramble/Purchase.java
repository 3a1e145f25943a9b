/*
 * Parses one in-app billing purchase from its JSON and keeps that JSON, the item type and the
 * signature with it. Fields missing from the JSON come back as empty strings or zero, through
 * optString, optLong and optInt.
 */
package com.meldelix.scramble;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app billing purchase, parsed from the purchase data the billing service returns.
 */
public class Purchase
{
    /**
     * The purchaseState value of a completed purchase.
     */
    static final int PURCHASE_STATE_PURCHASED = 0;

    String mItemType;
    String mOrderId;
    String mPackageName;
    String mSku;
    long mPurchaseTime;
    int mPurchaseState;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException
    {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        // A purchase JSON without purchaseState reads as 0, which counts as purchased.
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        // Uses "token" if present and falls back to "purchaseToken". With neither, the token is an
        // empty string.
        mToken = o.optString("token", o.optString("purchaseToken"));
        mSignature = signature;
    }

    public String getItemType() { return mItemType; }
    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    /**
     * Returns the same value as getSku().
     */
    public String getProductId() { return mSku; }
    public String getPurchaseToken() { return mToken; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }

    /** A purchase that is no longer in the purchased state (cancelled or refunded) needs no handling. */
    public boolean isProcessed()
    {
        return mPurchaseState != PURCHASE_STATE_PURCHASED;
    }

    @Override
    public String toString()
    {
        // Prints the JSON exactly as received.
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
