package com.meldelix.scramble;

/** Called when a purchase flow has finished. */
public interface OnPurchaseFinishedListener
{
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
