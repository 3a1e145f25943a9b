/*
 * Immutable record of an accepted IAP offer that AdManager builds from the offer's product id,
 * price, item name and amount.
 */
package com.zalvebex;

/**
 * An in-app purchase offer the player accepted.
 */
public class IAPOfferInfo {
    public final String productId;
    public final float productPrice;
    public final String itemName;
    public final int itemAmount;

    public IAPOfferInfo(String productId, float productPrice, String itemName, int itemAmount) {
        this.productId = productId;
        this.productPrice = productPrice;
        this.itemName = itemName;
        this.itemAmount = itemAmount;
    }
}
