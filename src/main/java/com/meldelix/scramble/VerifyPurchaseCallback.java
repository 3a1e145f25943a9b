/*
 * Handles the server's answer to a Google Play purchase verification and picks the next step. Any
 * answer leads to consuming the purchase, a 412 error consumes it as failed, and other errors
 * retry verification until the count reaches 3. The count and the -3 code passed to consumeItem
 * later decide whether ConsumePurchaseTask reports completion or failure.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.WFDefaultRemoteServiceCallback;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

/**
 * Handles the server's purchase verification response
 */
class VerifyPurchaseCallback extends WFDefaultRemoteServiceCallback
{
    final PurchaseManager purchaseManager;
    final PurchaseListener listener;
    final Purchase purchase;
    final int retryCount;
    final String sku;

    VerifyPurchaseCallback(PurchaseManager purchaseManager,Context ctx, final WFCallback callback,
                           Purchase purchase, PurchaseListener listener, String sku, int retryCount)
    {
        super(ctx, callback);

        this.purchaseManager = purchaseManager;
        this.purchase = purchase;
        this.listener = listener;
        this.sku = sku;
        this.retryCount = retryCount;
    }

    @Override
    public void onComplete(int requestId, Object result)
    {
        onVerifyComplete(requestId, (Boolean) result);
    }

    @Override
    public void onPostExecute(int requestId, Object result)
    {
        onVerifyResult(requestId, (Boolean)result);
    }

    public void onVerifyResult(int requestId, Boolean result)
    {

    }

    @Override
    public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage)
    {
        // The superclass handler runs first for every error.
        super.onError(requestId, errorCode, errorMessage);
        if (errorCode == WFRemoteServiceErrorCode.PreconditionFailed)
        {
            Crashlytics.logException(new Exception("WFPaymentController verify failed, 412. consuming product."));
            // A 412 consumes the purchase with -3. The purchase leaves the inventory, and the
            // listener gets the verify-error failure instead of completion.
            purchaseManager.consumeItem(this.purchase, this.listener, -3, this.sku);
        }
        else
        {
            // Example for a new purchase: errors at counts 0, 1 and 2 retry with 1, 2 and 3, and
            // an error at 3 fails with -4, so there are four attempts in all. Inventory checks
            // start at 3 and get one attempt.
            if (this.retryCount < 3)
            {
                purchaseManager.verifyPurchase(this.purchase, this.retryCount + 1, this.listener, this.sku);
            }
            else
            {
                purchaseManager.notifyPurchaseFailed(this.purchase.getSku(), -4, this.listener);
            }
        }
    }

    public void onVerifyComplete(int requestId, Boolean result)
    {
        if (Boolean.TRUE.equals(result))
        {
            // This is the only place that passes 0, the one value ConsumePurchaseTask treats as
            // success.
            purchaseManager.consumeItem(purchase, listener, 0, this.sku);
        }
        else
        {
            // A rejected receipt is still consumed, and then reported as a -3 failure.
            purchaseManager.consumeItem(purchase, listener, -3, this.sku);
        }
    }
}
