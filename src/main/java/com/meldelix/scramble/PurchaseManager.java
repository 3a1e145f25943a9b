/*
 * Runs in-app purchases for the store the app was installed from. Construction sets up either the
 * Amazon observer or a Google Play BillingHelper, and purchaseItem starts a purchase. On Google
 * Play, the flow then passes through PurchaseFinishedListener, verifyPurchase with
 * VerifyPurchaseCallback, and consumeItem with ConsumePurchaseTask. queryInventory with
 * InventoryQueryListener finds owned purchases not yet processed. Listeners are reached through
 * the notify methods, which also set the purchaseInProgress flag, so a running purchase holds off
 * inventory checks until it completes, fails or is canceled.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.meldelix.scramble.remoteservice.ThreadMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Game billing processing
 */
public class PurchaseManager
{
    public static final String TAG = PurchaseManager.class.getSimpleName();

    protected final ScrambleApplication.InstallationSource installationSource;
    /**
     * Set true by notifyPurchaseStarted or by InventoryQueryListener's compareAndSet. A cancel,
     * failure or completion notify sets it back to false.
     */
    protected AtomicBoolean purchaseInProgress = new AtomicBoolean(false);
    private AmazonPurchaseObserver amazonObserver;

    Context context;

    /**
     * Stays null for Amazon installs, or when BillingHelper setup throws SecurityException. Each
     * user reads it once into a local and treats null as billing being unavailable.
     */
    private final AtomicReference<BillingHelper> billingHelper = new AtomicReference<>();

    public PurchaseManager(Context applicationContext)
    {
        this.context = applicationContext;
        // Must be read before setupBilling, whose switch depends on it.
        this.installationSource = ScrambleApplication.getInstance().getAppSku().getInstallationSource();

        setupBilling();
    }

    private void setupBilling()
    {
        // Sources other than AmazonAppstore and GooglePlayStore set nothing up, and purchaseItem's
        // switch does nothing for them either.
        switch (installationSource)
        {
            case AmazonAppstore:
                this.amazonObserver = new AmazonPurchaseObserver(this, this.context);
                // Amazon responses arrive through the registered observer, and it ignores the user
                // id response.
                PurchasingManager.registerObserver(this.amazonObserver);
                PurchasingManager.initiateGetUserIdRequest();
                break;
            case GooglePlayStore:
                BillingHelper billingHelper;

                try
                {
                    billingHelper = new BillingHelper(this.context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
                    billingHelper.setDebugLogging(false);
                    // When setup finishes, SetupFinishedListener triggers the first inventory
                    // query.
                    billingHelper.startSetup(new SetupFinishedListener(this));
                    // The helper is stored only after startSetup returns, so a SecurityException
                    // thrown by any line above leaves the reference null.
                    this.billingHelper.set(billingHelper);
                }
                catch (SecurityException ex)
                {
                    this.billingHelper.set(null);
                }
                break;
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        BillingHelper billingHelper = this.billingHelper.get();
        // Without a helper, the result is reported as not handled.
        return billingHelper == null ? false : billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void setProductList(final List<StorePackage> items)
    {
        BillingHelper billingHelper = this.billingHelper.get();
        if (billingHelper != null)
        {
            billingHelper.setProductList(items);
        }
    }

    public void queryInventory()
    {
        BillingHelper billingHelper = this.billingHelper.get();

        // Skipped unless Google billing is set up and idle and no purchase holds the flag.
        // ConsumePurchaseTask calls this again after each consume.
        if (this.installationSource == ScrambleApplication.InstallationSource.GooglePlayStore
                && billingHelper != null && billingHelper.isSetupDone()
                && !billingHelper.isAsyncInProgress()
                && !this.purchaseInProgress.get())
        {
            try
            {
                // Errors are swallowed, which leaves any unprocessed purchase for a later call.
                billingHelper.queryInventoryAsync(new InventoryQueryListener(this));
            }
            catch (Exception ex)
            {
                // do nothing
            }
        }
    }

    /**
     * In the shown callers, skuFromListener is the label "purchase" or "inventory". It is passed
     * along to VerifyPurchaseCallback and ends up in ConsumePurchaseTask's error log.
     */
    void verifyPurchase(Purchase purchase, final int retryCount, PurchaseListener purchaseListener, String skuFromListener)
    {
        // The callback carries the retry count, so a server error re-enters here with the count
        // raised by one until it reaches 3.
        VerifyPurchaseCallback callback = new VerifyPurchaseCallback(this, ScrambleApplication.getInstance(), null, purchase, purchaseListener, skuFromListener, retryCount);
        ManagerRegistry.getFriendsManager().verifyReceipt(ScrambleApplication.getInstance(),
                purchase.getOriginalJson(), purchase.getSignature(), callback, ThreadMode.BackgroundThreadCallbackToUI);
    }

    void consumeItem(final Purchase purchase, final PurchaseListener purchaseListener, final int retryCount, String skuFromListener)
    {
        BillingHelper billingHelper = this.billingHelper.get();
        if (billingHelper == null || purchase == null)
        {
            // retryCount is passed as the error code, as ConsumePurchaseTask does, so a missing
            // helper after a rejected verify still reports -3.
            notifyPurchaseFailed(purchase == null ? null : purchase.getSku(), retryCount, purchaseListener);
        }
        else
        {
            // The purchase is both stored in the task and passed as its single parameter;
            // doInBackground consumes the parameter.
            new ConsumePurchaseTask(this, billingHelper, purchase, skuFromListener, retryCount, purchaseListener).executePooled(new Purchase[]{purchase});
        }
    }

    public void purchaseItem(PurchasableItem item, Activity activity, PurchaseListener purchaseListener)
    {
        if (item == null)
            return;

        switch (installationSource)
        {
            case AmazonAppstore:
                // Amazon purchases start without a progress indicator, while the Google branch
                // below shows one.
                this.notifyPurchaseStarted(item.getItemSku(), false, false, purchaseListener);
                try
                {
                    // initiatePurchase reports its own -1 failure when another Amazon request is
                    // pending, so only an exception is caught here.
                    this.amazonObserver.initiatePurchase(item, purchaseListener);
                }
                catch (Exception e)
                {
                    this.notifyPurchaseFailed(item.getItemSku(), -1, purchaseListener);
                }
                break;
            case GooglePlayStore:
                this.notifyPurchaseStarted(item.getItemSku(), true, false, purchaseListener);
                PurchaseFinishedListener purchaseFinishedListener = new PurchaseFinishedListener(this, item, purchaseListener);

                try
                {
                    BillingHelper billingHelper = this.billingHelper.get();
                    if (billingHelper != null)
                    {
                        // 10 is the request code of the purchase flow
                        billingHelper.launchPurchaseFlow(
                                activity,
                                item.getItemSku(),
                                10,
                                purchaseFinishedListener);
                    }
                    else
                    {
                        notifyPurchaseFailed(item.getItemSku(), -1, purchaseListener);
                    }
                }
                catch (Exception ex)
                {
                    notifyPurchaseFailed(item.getItemSku(), -1, purchaseListener);
                }
                break;
        }
    }

    void notifyPurchaseStarted(String productId, boolean showProgress, boolean isPostPurchase, PurchaseListener purchaseListener)
    {
        // Setting the flag here stops queryInventory from starting while this purchase runs.
        this.purchaseInProgress.set(true);
        if (purchaseListener != null)
            purchaseListener.onPurchaseStarted(productId, showProgress, isPostPurchase);
    }

    final void notifyPurchaseCanceled(String productId, PurchaseListener purchaseListener)
    {
        this.purchaseInProgress.set(false);
        if (purchaseListener != null)
            purchaseListener.onPurchaseCanceled(productId);
    }

    void notifyPurchaseFailed(String productId, int errorCode, PurchaseListener purchaseListener)
    {
        this.purchaseInProgress.set(false);
        if (purchaseListener != null)
            purchaseListener.onPurchaseFailed(productId, errorCode);
    }

    void notifyPurchaseComplete(String productId, String purchaseToken, PurchaseListener purchaseListener)
    {
        // The item is granted before the flag clears and before the listener hears of it.
        ManagerRegistry.getGameStateManager().grantPurchasedItem(productId);
        this.purchaseInProgress.set(false);

        if (purchaseListener != null)
        {
            purchaseListener.onPurchaseComplete(productId);

            // track the completed purchase for Install tracking
            StorePackage storePackage = ManagerRegistry.getGameStateManager().findItemBySku(productId);
            ManagerRegistry.getInstallTracker().trackPurchase2(storePackage, purchaseToken);
        }
        else
        {
            // without a listener (e.g. a pending purchase found by the inventory query) refresh
            // the token count from the server so the UI is up to date.
            ManagerRegistry.getTokenManager().refreshTokenCountFromServer(null, ThreadMode.BackgroundThread, true);
        }
    }
}
