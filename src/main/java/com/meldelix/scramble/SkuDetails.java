/*
 * Parses one product-details JSON string into fields. It keeps the raw JSON for toString and
 * stores the item type passed in separately from the JSON's own type field.
 */
package com.meldelix.scramble;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String description;
    String itemType;
    String json;
    String price;
    String productId;
    String title;
    String type;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        JSONObject o = new JSONObject(this.json);
        // optString gives an empty string for a missing key, so only malformed JSON makes the
        // constructor throw.
        this.productId = o.optString("productId");
        this.type = o.optString("type");
        this.price = o.optString("price");
        this.title = o.optString("title");
        this.description = o.optString("description");
    }

    public String getProductId() {
        return this.productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + this.json;
    }
}
