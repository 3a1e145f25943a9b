/*
 * Holds one ad zone offer. createFromValues builds it from a server's string map, and every field
 * is final and public. The t value decides the kind of offer: 51 marks an in-app purchase, which
 * isIAPOffer checks.
 */
package com.zalvebex.data;

import com.zalvebex.util.HashMapCaster;

import java.util.HashMap;

/**
 * An offer shown in an ad zone: type 51 is an in-app purchase, others are virtual goods bought
 * with game currency.
 */
public class Offer {
    public static final int TYPE_IAP = 51;

    public final int adZoneID;
    public final int t;
    public final int offerId;
    public final String productId;
    public final float price;
    public final String currency;
    public final String itemName;
    public final int itemAmount;
    public final String script;

    public Offer(int adZoneID, int t, int offerId, String productId, float price, String currency, String itemName,
                 int itemAmount, String script) {
        this.adZoneID = adZoneID;
        this.t = t;
        this.offerId = offerId;
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.itemName = itemName;
        this.itemAmount = itemAmount;
        this.script = script;
    }

    public boolean isIAPOffer() {
        return t == TYPE_IAP;
    }

    public static Offer createFromValues(HashMap<String, String> values) {
        HashMapCaster hc = new HashMapCaster(values);
        // The zone id comes from zone_id when that key is present, else from id, with -1 passed as
        // the default for whichever key is read.
        int zoneId = values.containsKey("zone_id") ? hc.getInt("zone_id", -1) : hc.getInt("id", -1);
        // Missing numbers are read with 0 as the default, and texts are passed on as hc.get
        // returns them, so a map without t gives an offer that is not an in-app purchase.
        return new Offer(zoneId, hc.getInt("t", 0), hc.getInt("offer_id", 0), hc.get("product_id"),
                hc.getFloat("price", 0f), hc.get("currency"), hc.get("item_name"), hc.getInt("item_amount", 0),
                hc.get("script"));
    }

    @Override
    public String toString() {
        return "Offer{zone=" + adZoneID + ", t=" + t + ", " + itemAmount + " " + itemName + "}";
    }
}
