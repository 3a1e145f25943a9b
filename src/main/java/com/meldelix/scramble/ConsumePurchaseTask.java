/*
 * Consumes a Google Play purchase off the UI thread through BillingHelper, then reports the
 * outcome to PurchaseManager and asks it to query inventory again. The retryCount it carries also
 * serves as the error code. Only a successful consume with retryCount 0 counts as completion.
 */
package com.meldelix.scramble;

import com.crashlytics.android.Crashlytics;

/**
 * Background task for consuming purchase
 */
class ConsumePurchaseTask extends BackgroundTask
{
    final PurchaseManager purchaseManager;
    final BillingHelper billingHelper;
    final Purchase purchase;
    final PurchaseListener listener;
    final int retryCount;
    final String sku;

    ConsumePurchaseTask(PurchaseManager purchaseManager, BillingHelper billingHelper, Purchase purchase, String sku, int retryCount, PurchaseListener listener)
    {
        this.purchaseManager = purchaseManager;
        this.billingHelper = billingHelper;
        this.purchase = purchase;
        this.sku = sku;
        this.retryCount = retryCount;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // Expects a Purchase[] as the parameter. PurchaseManager.consumeItem passes a one-element
        // array holding the same purchase as the field.
        return consumeInBackground((Purchase[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onConsumeFinished((Boolean) result);
    }

    protected Boolean consumeInBackground(Purchase... purchases)
    {
        try
        {
            billingHelper.consume(purchases[0]);
            return Boolean.TRUE;
        }
        catch (Exception ex)
        {
            // Any consume error is logged with the purchase SKU, the label of the path that
            // started verification and the retry value, and the task then returns false.
            Crashlytics.logException(new Exception("could not consume " + purchase.getSku() + ", " + this.sku + ":" + this.retryCount + ", e:" + ex));
        }

        return Boolean.FALSE;
    }

    protected void onConsumeFinished(Boolean result)
    {
        if (Boolean.TRUE.equals(result) && this.retryCount == 0)
        {
            purchaseManager.notifyPurchaseComplete(purchase.getSku(), purchase.getPurchaseToken(), listener);
        }
        else
        {
            // Example: a consume that follows a rejected verify carries -3, so it fails with -3
            // even when the consume itself succeeds. A consume error with retryCount 0 fails with
            // -5.
            purchaseManager.notifyPurchaseFailed(purchase.getSku(), this.retryCount != 0 ? this.retryCount : -5, listener);
        }
        // By this point the notify call has cleared the in-progress flag, so the query is not
        // skipped and can find any other unprocessed purchase.
        purchaseManager.queryInventory();
    }
}
