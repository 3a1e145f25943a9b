/*
 * Runs Amazon Appstore purchases one at a time. initiatePurchase records the pending request id,
 * SKU and listener. onPurchaseResponse matches the response to that id, sends a usable receipt to
 * the server through the friends manager, and hands the verdict to a ReceiptVerifyCallback. Every
 * outcome reaches the listener through PurchaseManager's notify methods, which also set or clear
 * its in-progress flag.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.meldelix.scramble.remoteservice.ThreadMode;

/**
 * Observes purchases that come from Amazon Appstore and has the receipts
 * verified by the server.
 */
class AmazonPurchaseObserver extends BasePurchasingObserver
{
	/**
	 * Id of the request still waiting for its response; while it is non-null, initiatePurchase
	 * refuses a second purchase.
	 */
	private String requestId;
    private String sku;
    private PurchaseListener listener;

    final PurchaseManager purchaseManager;

	public AmazonPurchaseObserver(PurchaseManager mgr, Context context)
    {
	    super(context);
        this.purchaseManager = mgr;
	}

	/**
	 * PurchaseManager sends this request during Amazon setup, but nothing here uses the result.
	 */
	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse)
    {
	}

    public void initiatePurchase(PurchasableItem item, PurchaseListener purchaseListener)
    {
        // A purchase is already waiting for its response, so the new one is reported as a generic
        // failure (-1) to its own listener. The pending request's fields are left untouched.
        if (this.requestId != null)
        {
            purchaseManager.notifyPurchaseFailed(item.getItemSku(), -1, purchaseListener);
        }
        else
        {
            this.requestId = PurchasingManager.initiatePurchaseRequest(item.getItemSku());
            this.sku = item.getItemSku();
            this.listener = purchaseListener;
        }
    }

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse)
    {
		// A response whose id differs from the pending request is not reported to any listener.
		if (this.requestId != null && this.requestId.equals(purchaseResponse.getRequestId()))
        {
            PurchaseRequestStatus status = purchaseResponse.getPurchaseRequestStatus();

            switch (status)
            {
                case INVALID_SKU:
                case FAILED:
                    purchaseManager.notifyPurchaseFailed(this.sku, -1, this.listener);
                    break;
                case SUCCESSFUL:
                // An item the user already owns is handled like a fresh purchase, so its receipt
                // is still checked by the server.
                case ALREADY_ENTITLED:
                    Receipt receipt = purchaseResponse.getReceipt();
                    if (receipt == null)
                    {
                        purchaseManager.notifyPurchaseFailed(this.sku, -1, this.listener);
                        break;
                    }
                    else
                    {
                        // Reports the purchase as started again, this time with progress shown and
                        // the post-purchase flag set, while the server checks the receipt. The
                        // callback then reports completion or a -3 failure.
                        purchaseManager.notifyPurchaseStarted(this.sku, true, true, this.listener);

                        // ensure not called on UI thread
                        ManagerRegistry.getFriendsManager().verifyPurchase(purchaseManager.context,
                                this.sku,
                                purchaseResponse.getRequestId(),
                                purchaseResponse.getUserId(),
                                receipt.getPurchaseToken(),
                                new ReceiptVerifyCallback(this.purchaseManager, purchaseManager.context, this.sku, this.listener),
                                ThreadMode.BackgroundThreadCallbackToUI);
                    }
                    break;
            }
		}

        // Cleared after every response, matched or not, so initiatePurchase will accept the next
        // purchase.
        this.requestId = null;
        this.sku = null;
        this.listener = null;
	}
}
