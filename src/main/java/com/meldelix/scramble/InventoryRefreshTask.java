package com.meldelix.scramble;

/**
 * Setup finished callback invokes queryInventory on the UI thread.
 */
class InventoryRefreshTask implements Runnable
{
    final SetupFinishedListener mListener;

    InventoryRefreshTask(SetupFinishedListener listener)
    {
        mListener = listener;
    }

    @Override
    public void run()
    {
        mListener.purchaseManager.queryInventory();
    }
}
