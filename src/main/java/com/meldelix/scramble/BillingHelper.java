/*
 * Drives one billing session against the Play Store service. startSetup binds the service and,
 * once connected, checks inapp support for API version 3; launchPurchaseFlow, queryInventory and
 * consume all need the bound mService, and purchases also need mSetupDone. A purchase finishes in
 * two steps: launchPurchaseFlow stores the request code and listener, and the host activity must
 * pass its activity result to handleActivityResult, which reports to that listener once.
 * queryInventoryAsync runs the blocking queryInventory on a pooled thread and posts its result to
 * the UI thread; mSkus and mAsyncInProgress are shared with that thread under this object's lock.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.meldelix.toybox.payments.IabException;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Google Play in-app billing service (version 3): setup, purchase flow, inventory
 * query and consumption of managed products.
 */
public class BillingHelper
{
    static final String TAG = BillingHelper.class.getSimpleName();

    /**
     * Codes 0 to 7 are sent by the billing service; the negative codes are raised by this helper
     * for local failures, so the two sets never overlap.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * Bundle and intent extra keys that the billing service reads and writes.
     */
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    static final String ITEM_TYPE_INAPP = "inapp";

    final Context mContext;
    final String mSignatureBase64;
    boolean mDebugLog;
    /**
     * Set only from the isBillingSupported answer; a later disconnect clears mService but leaves
     * this flag, so callers also test mService.
     */
    boolean mSetupDone;
    boolean mAsyncInProgress;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Request code and listener of the pending purchase, set just before the buy intent starts and
     * matched in handleActivityResult.
     */
    int mRequestCode;
    OnPurchaseFinishedListener mPurchaseListener;
    final List<String> mSkus = new ArrayList<String>();

    public BillingHelper(Context ctx, String base64PublicKey)
    {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void setDebugLogging(boolean enable)
    {
        mDebugLog = enable;
    }

    public boolean isSetupDone()
    {
        return mSetupDone;
    }

    public synchronized boolean isAsyncInProgress()
    {
        return mAsyncInProgress;
    }

    /**
     * Replaces the SKUs whose details queryInventory fetches; null leaves the list empty.
     */
    public synchronized void setProductList(List<StorePackage> items)
    {
        mSkus.clear();
        if (items != null)
        {
            for (StorePackage item : items)
            {
                mSkus.add(item.getItemSku());
            }
        }
    }

    public void startSetup(final OnSetupFinishedListener listener)
    {
        mServiceConn = new ServiceConnection()
        {
            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Stays "unavailable" when the binder gives no interface or the support check
                // throws.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try
                {
                    if (mService != null)
                    {
                        response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    }
                }
                catch (Exception e)
                {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Only an OK answer counts as setup; e.g. a reply of 3 leaves mSetupDone false and
                // reports "Billing unavailable." with code 3.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                if (listener != null)
                {
                    listener.onSetupFinished(new BillingResult(response, mSetupDone ? "Setup successful." : "Billing unavailable."));
                }
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which bindService requires on recent
        // Android releases.
        serviceIntent.setPackage("com.android.vending");
        boolean bound = false;
        try
        {
            bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        }
        catch (SecurityException e)
        {
            bound = false;
        }
        // A failed bind brings no connection callback, so the listener is told here at once; a
        // successful bind reports later through onServiceConnected.
        if (!bound && listener != null)
        {
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener)
    {
        BillingResult result;
        if (!mSetupDone || mService == null)
        {
            result = new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
        }
        else
        {
            try
            {
                // The last argument is an empty developer payload.
                Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
                int response = getResponseCodeFromBundle(buyIntentBundle);
                if (response != BILLING_RESPONSE_RESULT_OK)
                {
                    result = new BillingResult(response, "Unable to buy item");
                }
                else
                {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                    // Stored before the intent starts so handleActivityResult can match the
                    // returning result to this listener.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    // The listener is not called here; the result arrives through
                    // handleActivityResult.
                    return;
                }
            }
            catch (IntentSender.SendIntentException e)
            {
                result = new BillingResult(IABHELPER_REMOTE_EXCEPTION, "Failed to send intent.");
            }
            catch (Exception e)
            {
                result = new BillingResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            }
        }
        // Every failure path, before or after the service call, reports straight to the listener
        // with a null purchase.
        if (listener != null)
        {
            listener.onPurchaseFinished(result, null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returns false for results this helper did not start, or when the pending listener has
        // already been used, so a repeated delivery is ignored.
        if (requestCode != mRequestCode || mPurchaseListener == null)
        {
            return false;
        }
        OnPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the callback so each purchase is reported only once.
        mPurchaseListener = null;

        if (data == null)
        {
            listener.onPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A result without a RESPONSE_CODE extra counts as OK, as getResponseCodeFromBundle treats
        // a missing code.
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Success needs both codes; e.g. RESULT_OK with response 7 skips the cancel branch, since
        // RESULT_OK is not RESULT_CANCELED, and is reported as code 7, "Purchase failed."
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK)
        {
            if (purchaseData == null || dataSignature == null)
            {
                listener.onPurchaseFinished(new BillingResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            try
            {
                Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
                listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
            catch (Exception e)
            {
                listener.onPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED || responseCode == BILLING_RESPONSE_RESULT_USER_CANCELED)
        {
            listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        }
        else
        {
            listener.onPurchaseFinished(new BillingResult(responseCode, "Purchase failed."), null);
        }
        return true;
    }

    public void queryInventoryAsync(final OnInventoryQueryListener listener)
    {
        synchronized (this)
        {
            // Set before the task is queued so isAsyncInProgress is already true when this method
            // returns.
            mAsyncInProgress = true;
        }
        ThreadUtils.getPooledExecutorService().submit(new Runnable()
        {
            @Override
            public void run()
            {
                BillingResult result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try
                {
                    inventory = queryInventory();
                }
                catch (IabException ex)
                {
                    // On failure the listener gets the exception's result and a null inventory.
                    result = ex.getResult();
                }
                synchronized (BillingHelper.this)
                {
                    // Cleared before the UI post, so the listener already sees no query in
                    // progress.
                    mAsyncInProgress = false;
                }
                final BillingResult finalResult = result;
                final Inventory finalInventory = inventory;
                ThreadUtils.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onQueryFinished(finalResult, finalInventory);
                    }
                });
            }
        });
    }

    /**
     * Blocks on service calls. Owned purchases are paged with the continuation token until it is
     * null or empty, then details for the stored SKUs are added.
     */
    Inventory queryInventory() throws IabException
    {
        if (mService == null)
        {
            throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
        }
        Inventory inv = new Inventory();
        try
        {
            String continueToken = null;
            do
            {
                Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                int response = getResponseCodeFromBundle(ownedItems);
                if (response != BILLING_RESPONSE_RESULT_OK)
                {
                    throw new IabException(response, "Error refreshing inventory (querying owned items).");
                }
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                for (int i = 0; purchaseDataList != null && i < purchaseDataList.size(); ++i)
                {
                    // The purchase data and signature lists are read in step, entry i of one
                    // matching entry i of the other.
                    inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signatureList.get(i)));
                }
                continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
            }
            while (continueToken != null && continueToken.length() > 0);

            ArrayList<String> skus;
            synchronized (this)
            {
                // Copied under the lock so a concurrent setProductList cannot change the list
                // during the remote call.
                skus = new ArrayList<String>(mSkus);
            }
            // With no products set, no details request is made and the inventory holds purchases
            // only.
            if (!skus.isEmpty())
            {
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skus);
                Bundle skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
                ArrayList<String> responseList = skuDetails == null ? null : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
                for (int i = 0; responseList != null && i < responseList.size(); ++i)
                {
                    inv.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, responseList.get(i)));
                }
            }
        }
        catch (IabException e)
        {
            // Rethrown unchanged so the service's own response code reaches the caller; any other
            // exception becomes -1001.
            throw e;
        }
        catch (Exception e)
        {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        }
        return inv;
    }

    /**
     * Synchronous; returns normally only when the service answers OK and throws IabException for
     * every other outcome.
     */
    public void consume(Purchase itemInfo) throws IabException
    {
        if (mService == null)
        {
            throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
        }
        String token = itemInfo.getPurchaseToken();
        // The purchase token identifies the purchase to consume, so an empty one is refused before
        // any service call.
        if (token == null || token.length() == 0)
        {
            throw new IabException(IABHELPER_BAD_RESPONSE, "PurchaseInfo is missing token for sku: " + itemInfo.getSku());
        }
        int response;
        try
        {
            response = mService.consumePurchase(3, mContext.getPackageName(), token);
        }
        catch (Exception e)
        {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + itemInfo, e);
        }
        if (response != BILLING_RESPONSE_RESULT_OK)
        {
            throw new IabException(response, "Error consuming sku " + itemInfo.getSku());
        }
        if (mDebugLog)
        {
            Log.d(TAG, "Successfully consumed sku: " + itemInfo.getSku());
        }
    }

    /**
     * A null bundle or missing code counts as OK. The code may arrive as a Long or another Number;
     * e.g. Long 7 and Integer 7 both give 7.
     */
    static int getResponseCodeFromBundle(Bundle b)
    {
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null)
        {
            return BILLING_RESPONSE_RESULT_OK;
        }
        return o instanceof Long ? (int) ((Long) o).longValue() : ((Number) o).intValue();
    }

    static int getResponseCodeFromIntent(Intent i)
    {
        return getResponseCodeFromBundle(i.getExtras());
    }

    /**
     * Gives "code:text"; the helper's negative codes are not listed, so -1001 reads
     * "-1001:Unknown".
     */
    public static String getResponseDesc(int code)
    {
        switch (code)
        {
            case BILLING_RESPONSE_RESULT_OK: return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "3:Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ERROR: return "6:Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "7:Item Already Owned";
            default: return code + ":Unknown";
        }
    }
}
