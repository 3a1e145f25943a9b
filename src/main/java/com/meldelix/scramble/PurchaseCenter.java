/*
 * Keeps the store's package list in memory and decides when to fetch it again. fetchItems serves
 * the cached list unless it is empty, forced, or older than one day by the timestamp saved in the
 * purchase_center preferences; otherwise it asks the server, and ItemListFetchCallback later
 * stores the result in items. The lookup helpers match packages by SKU or identifier against that
 * list, and grantPurchasedItem uses them to credit tickets or tokens. Only the fetch time is saved
 * to preferences, so after a process restart the first fetch goes to the server.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.economy.TicketTransactionType;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.store.SWFStoreAdapter;

import java.util.List;

/**
 * Fetches the items that populate the store and provides the results.
 */
public class PurchaseCenter
{
    /**
     * Passed to the item request; it stays null until setContext is called.
     */
    protected Context context;

    public void setContext(Context ctx)
    {
        this.context = ctx;
    }

    public void clearCache()
    {
        // Clearing the preferences removes last_fetch, so the next fetchItems reads -1 and goes to
        // the server.
        ScrambleApplication.getInstance().getSharedPreferences("purchase_center", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Forgets the fetched items, so the next fetchItems asks the server again.
     */
    public void clear()
    {
        items = null;
        clearCache();
    }

    public void fetchItems(boolean forceRefresh, WFCallback<List<StorePackage>> callback, ThreadMode threadMode)
    {
        SharedPreferences prefs = ScrambleApplication.getInstance().getSharedPreferences("purchase_center", Context.MODE_PRIVATE);
        // Reads -1 when no fetch has been recorded, and the check below treats that as stale.
        long lastFetchTimeMs = prefs.getLong("last_fetch", -1);

        // cached items are kept for one day
        if (CollectionUtils.isEmpty(items)
            || forceRefresh
            || lastFetchTimeMs <= 0
            || (System.currentTimeMillis() - lastFetchTimeMs) >= 86400000L)
        {
            // The time is saved when the request is sent, not when the items arrive.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("last_fetch", System.currentTimeMillis());
            editor.apply();
            requestItemsFromServer(callback, threadMode);
        }
        else
        {
            // The cached path calls back at once on the caller's thread. Example: items fetched
            // ten hours ago, with no force, are returned from the stored list.
            if (callback != null)
                callback.onComplete(items);
        }
    }

    /**
     * Null until the first server response arrives. ItemListUpdateTask writes it on the UI thread.
     */
    List<StorePackage> items;

    public List<StorePackage> getItems()
    {
        return items;
    }

    private void requestItemsFromServer(WFCallback<List<StorePackage>> callback, ThreadMode threadMode)
    {
        ItemListFetchCallback itemListFetchCallback = new ItemListFetchCallback(this, this.context, callback);
        ManagerRegistry.getFriendsManager().requestItems(this.context, itemListFetchCallback, 0L, threadMode);
    }

    public void grantPurchasedItem(String sku)
    {
        StorePackage purchaseItem = findItemBySku(sku);

        if (purchaseItem != null && purchaseItem.packageIdentifier != null)
        {
            // Identifiers are tested with contains, and ticketpack is tested first. An identifier
            // holding both words therefore grants tickets, and packages with neither word grant
            // nothing here.
            if (purchaseItem.packageIdentifier.contains("ticketpack"))
            {
                if (purchaseItem.getFirstProduct() != null)
                {
                    // The ticket count comes from SWFStoreAdapter, not from the product quantity
                    // that the token branch uses.
                    ManagerRegistry.getTicketManager().adjustTicketBalance(TicketTransactionType.TicketPurchase, SWFStoreAdapter.getCurrentTicketQuantity(purchaseItem));
                }
            }
            else if (purchaseItem.packageIdentifier.contains("tokenpack"))
            {
                PackageProduct product = purchaseItem.getFirstProduct();
                if (product != null)
                {
                    ManagerRegistry.getTokenManager().onTokenGranted(product.quantity);
                }
            }
        }
    }

    public int getPurchaseErrorMessageId(int errorCode)
    {
        // Codes other than -2, -3 and -4, such as -1 and -5, get this generic purchase error
        // message.
        int errorMessageId = R.string.token_store_txt_token_purchase_error_message;

        if (errorCode == -3)
        {
            errorMessageId = R.string.token_store_txt_verify_error_message;
        }
        else if (errorCode == -4)
        {
            errorMessageId = R.string.token_store_txt_verify_retry_error_message;
        }
        else if (errorCode == -2)
        {
            errorMessageId = R.string.token_store_txt_verify_pending_message;
        }

        return errorMessageId;
    }

    public boolean isConsumable(StorePackage storePackage)
    {
        // Uses the same two case-sensitive substring tests as grantPurchasedItem.
        return (storePackage != null && storePackage.packageIdentifier != null &&
                (storePackage.packageIdentifier.contains("ticketpack") ||
                storePackage.packageIdentifier.contains("tokenpack")));
    }

    public StorePackage findItemBySku(String itemSku)
    {
        // Returns null for an empty SKU or before items are loaded. Otherwise it returns the first
        // case-insensitive match in list order.
        if (!TextUtils.isEmpty(itemSku) && !CollectionUtils.isEmpty(items))
        {
            for (StorePackage item : items)
            {
                if (item.getItemSku().equalsIgnoreCase(itemSku))
                {
                    return item;
                }
            }
        }

        return null;
    }

    public StorePackage findItemByType(String packageIdentifier)
    {
        if (!TextUtils.isEmpty(packageIdentifier) && !CollectionUtils.isEmpty(items))
        {
            for (StorePackage item : items)
            {
                // Packages without an identifier are skipped. The whole identifier must match,
                // ignoring case, unlike the substring tests above.
                if (item.packageIdentifier != null && item.packageIdentifier.equalsIgnoreCase(packageIdentifier))
                {
                    return item;
                }
            }
        }

        return null;
    }
}
