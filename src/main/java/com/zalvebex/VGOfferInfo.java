/*
 * Immutable record of an accepted virtual goods offer that AdManager builds from the offer's
 * currency, price, item name and amount.
 */
package com.zalvebex;

/**
 * A virtual goods offer the player accepted.
 */
public class VGOfferInfo {
    public final String purchaseCurrency;
    public final float purchasePrice;
    public final String itemName;
    public final int itemAmount;

    public VGOfferInfo(String purchaseCurrency, float purchasePrice, String itemName, int itemAmount) {
        this.purchaseCurrency = purchaseCurrency;
        this.purchasePrice = purchasePrice;
        this.itemName = itemName;
        this.itemAmount = itemAmount;
    }
}
