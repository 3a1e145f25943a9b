package com.meldelix.scramble;

/** Called when an inventory query has finished. */
public interface OnInventoryQueryListener
{
    void onQueryFinished(BillingResult result, Inventory inventory);
}
