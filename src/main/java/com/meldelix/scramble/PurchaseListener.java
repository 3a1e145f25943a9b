/*
 * Receives the stages of one purchase from PurchaseManager, whose notify calls skip a null
 * listener.
 */
package com.meldelix.scramble;

public interface PurchaseListener
{
    void onPurchaseStarted(String productId, boolean showProgress, boolean isPostPurchase);
    void onPurchaseCanceled(String productId);
    void onPurchaseFailed(String productId, int errorCode);
    void onPurchaseComplete(String productId);
}
