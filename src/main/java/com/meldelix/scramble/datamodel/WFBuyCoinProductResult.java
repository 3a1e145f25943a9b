package com.meldelix.scramble.datamodel;

import com.google.gson.annotations.SerializedName;

/** Provides a simple collector for the coin products purchase response */
public class WFBuyCoinProductResult {
    /** New balance of transferable coins */
    @SerializedName("coin_balance") private final int mCoinBalance;
    /** The change in coins */
    @SerializedName("coin_adjustment") private final int mCoinDelta;
    /** The UserId of who made the purchase */
    @SerializedName("user_id") private final int mUserId;
    /** Product specific results */
    @SerializedName("transactable") private final WFBuyCoinProductTransactable mTransactable;

    /**
     * Constructor for setting the response
     *
     * @param coins to populate what coin balance is left
     * @param coinDelta to populate how many coins changed
     * @param userId to populate what user bought the product
     * @param productKey to populate what product was purchased
     * @param quantity to populate the product's inventory quantity
     */
    public WFBuyCoinProductResult(final int coins, final int coinDelta, final int userId,
            final String productKey, final int quantity) {
        mCoinBalance = coins;
        mCoinDelta = coinDelta;
        mUserId = userId;
        // Building the transactable here lets getProductKey and getInventoryQuantity dereference
        // it. When an instance comes from JSON, the "transactable" member fills it instead.
        mTransactable = new WFBuyCoinProductTransactable();
        mTransactable.setProductKey(productKey);
        mTransactable.setInventoryQuantity(quantity);
    }

    public int getCoinBalance() {
        return mCoinBalance;
    }

    public int getCoinDelta() {
        return mCoinDelta;
    }

    public int getUserId() {
        return mUserId;
    }

    public String getProductKey() {
        return mTransactable.getProductKey();
    }

    public int getInventoryQuantity() {
        return mTransactable.getInventoryQuantity();
    }

    /** Sub collector for the product specific result */
    static class WFBuyCoinProductTransactable {
        @SerializedName("product_identifier") private String mProductKey = null;
        /**
         * If "inventory_quantity" is absent, the quantity stays 1.
         */
        @SerializedName("inventory_quantity") private int mInventoryQuantity = 1;

        /**
         * The no-arg constructor lets Gson run the field initializers above, so the default
         * quantity of 1 survives deserialization.
         */
        public WFBuyCoinProductTransactable() {}

        public String getProductKey() { return mProductKey; }

        public void setProductKey(final String productKey) { mProductKey = productKey; }

        public int getInventoryQuantity() { return mInventoryQuantity; }

        public void setInventoryQuantity(final int inventoryQuantity) {
            mInventoryQuantity = inventoryQuantity;
        }
    }
}
