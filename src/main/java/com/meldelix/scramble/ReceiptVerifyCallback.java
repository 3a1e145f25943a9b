/*
 * Reports the server's verdict on an Amazon receipt. True completes the purchase, while false,
 * null or any remote error fails it with -3. Completion passes no purchase token, so install
 * tracking is given a null token for these purchases.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.appmodel.WFDefaultRemoteServiceCallback;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

class ReceiptVerifyCallback extends WFDefaultRemoteServiceCallback
{
    final PurchaseManager purchaseManager;
    private PurchaseListener listener;
    private String sku;

    @Override
    public void onComplete(int requestId, Object result)
    {
        onReceiptComplete(requestId, (Boolean) result);
    }

    @Override
    public void onPostExecute(int requestId, Object result)
    {
        onReceiptVerified(requestId, (Boolean) result);
    }

    protected ReceiptVerifyCallback(PurchaseManager purchaseManager, Context ctx, String sku, PurchaseListener listener)
    {
        // No WFCallback is handed to the superclass, so outcomes go only through PurchaseManager.
        super(ctx, null);
        this.purchaseManager = purchaseManager;
        this.sku = sku;
        this.listener = listener;
    }

    public void onReceiptVerified(int requestId, Boolean result)
    {

    }

    public void onReceiptComplete(int requestId, Boolean result)
    {
        if (Boolean.TRUE.equals(result))
        {
            this.purchaseManager.notifyPurchaseComplete(this.sku, null, this.listener);
        }
        else
        {
            this.purchaseManager.notifyPurchaseFailed(this.sku, -3, this.listener);
        }
    }

    @Override
    public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage)
    {
        // Every remote error, whatever its code, becomes the same -3 failure with no retry, unlike
        // the Google verify path.
        this.purchaseManager.notifyPurchaseFailed(this.sku, -3, this.listener);
    }
}
