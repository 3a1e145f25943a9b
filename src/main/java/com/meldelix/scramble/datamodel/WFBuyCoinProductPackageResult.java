package com.meldelix.scramble.datamodel;

import com.meldelix.scramble.PackageProduct;

import java.util.List;

/**
 * Provides a simple collector for the package coin products purchase response
 */
public class WFBuyCoinProductPackageResult {
    /** New balance of transferable coins */
    private final int mCoinBalance;
    /** The change in coins */
    private final int mCoinDelta;
    /** The UserId of who made the purchase */
    private final int mUserId;
    /**
     * The ID of the package bundle.
     */
    private final String mPackageId;
    /**
     * The purchased package products.
     */
    private final List<PackageProduct> mPurchasedProducts;

    /**
     * Constructor for setting the response
     *
     * @param coins to populate what coin balance is left
     * @param coinDelta to populate how many coins were deducted
     * @param userId to populate what user bought the product
     * @param packageId to populate what package was purchased
     * @param purchasedProducts to populate what purchased package products have been updated
     */
    public WFBuyCoinProductPackageResult(final int coins, final int coinDelta, final int userId,
            final String packageId, final List<PackageProduct> purchasedProducts) {
        mCoinBalance = coins;
        mCoinDelta = coinDelta;
        mUserId = userId;
        mPackageId = packageId;
        // The list is kept by reference and getPurchasedProducts returns that same list, so
        // changes made through either side are visible to the other.
        mPurchasedProducts = purchasedProducts;
    }

    /**
     * @return the coin balance of the owner after the transaction.
     */
    public int getCoinBalance() {
        return mCoinBalance;
    }

    /**
     * @return the amount of coins by which the coin balance changed after the transaction.
     */
    public int getCoinDelta() {
        return mCoinDelta;
    }

    /**
     * @return the user id of the owner after the transaction.
     */
    public int getUserId() {
        return mUserId;
    }

    /**
     * @return the package id purchased in the shop.
     */
    public String getPackageId() {
        return mPackageId;
    }

    /**
     * @return the list of purchased package products.
     */
    public List<PackageProduct> getPurchasedProducts() {
        return mPurchasedProducts;
    }
}
