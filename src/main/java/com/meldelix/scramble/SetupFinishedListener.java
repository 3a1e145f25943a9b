/*
 * Reacts to BillingHelper setup by scheduling an inventory query on the UI thread.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.ThreadUtils;

/**
 * Wrapper class for BillingService setup callback
 */
class SetupFinishedListener implements OnSetupFinishedListener
{
    final PurchaseManager purchaseManager;

    SetupFinishedListener(PurchaseManager purchaseManager)
    {
        this.purchaseManager = purchaseManager;
    }

    @Override
    public void onSetupFinished(BillingResult result)
    {
        // The result is not checked here; queryInventory itself skips the query unless setup is
        // done.
        ThreadUtils.runOnUiThread(new InventoryRefreshTask(this));
    }
}
