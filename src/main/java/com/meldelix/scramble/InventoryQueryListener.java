/*
 * Handles the result of an inventory query. It verifies the first owned purchase that is not yet
 * processed, and takes the in-progress flag first so that only one verification runs.
 */
package com.meldelix.scramble;

import java.util.List;

/**
 * Inventory query finished handler
 */
class InventoryQueryListener implements OnInventoryQueryListener
{
    final PurchaseManager purchaseManager;

    InventoryQueryListener(PurchaseManager mgr)
    {
        this.purchaseManager = mgr;
    }

    @Override
    public void onQueryFinished(BillingResult result, Inventory inventory)
    {
        List<Purchase> purchases = inventory == null ? null : inventory.getPurchases();

        Purchase purchase = purchases != null && purchases.size() > 0 ? purchases.get(0) : null;

        if (purchase != null)
        {
            // compareAndSet claims the flag atomically, so the purchase is left alone while
            // another purchase holds it. Only the first list entry is checked, and a null
            // inventory does nothing.
            if (!purchase.isProcessed() && purchaseManager.purchaseInProgress.compareAndSet(false, true))
            {
                // retry count starts at the limit, so a failed verify is not retried
                purchaseManager.verifyPurchase(purchase, 3, null, "inventory");
            }
        }
    }
}
