/*
 * Turns the Google Play purchase flow result for one item into PurchaseManager calls. Success
 * starts server verification of the purchase; failures become a cancel or a failure with an error
 * code.
 */
package com.meldelix.scramble;

/**
 * Purchase finished callback wrapper
 */
class PurchaseFinishedListener implements OnPurchaseFinishedListener
{
    final PurchaseManager purchaseManager;
    final PurchaseListener listener;
    final PurchasableItem item;

    PurchaseFinishedListener(PurchaseManager purchaseManager, PurchasableItem item, PurchaseListener purchaseListener)
    {
        this.purchaseManager = purchaseManager;
        this.item = item;
        this.listener = purchaseListener;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase)
    {
        if (result.isSuccess())
        {
            // Progress is not shown here, but the post-purchase flag is set while the server
            // verifies. Starting at retry count 0 allows up to three more verify attempts after
            // errors.
            purchaseManager.notifyPurchaseStarted(item.getItemSku(), false, true, this.listener);
            purchaseManager.verifyPurchase(purchase, 0, this.listener, "purchase");
        }
        else
        {
            if (result.getResponseCode() == 1)
            {
                // Response code 1 is reported as a cancellation, which clears the in-progress flag
                // without giving an error code.
                purchaseManager.notifyPurchaseCanceled(item.getItemSku(), this.listener);
            }
            else if (result.getResponseCode() == 7)
            {
                // Code 7 maps to -2, which PurchaseCenter shows as the pending-verification
                // message. Every other code maps to -1.
                purchaseManager.notifyPurchaseFailed(item.getItemSku(), -2, this.listener);
            }
            else
            {
                purchaseManager.notifyPurchaseFailed(item.getItemSku(), -1, this.listener);
            }
        }
    }
}
