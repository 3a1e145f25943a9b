/*
 * Receives the store package list from PurchaseCenter's server request and moves it onto the UI
 * thread. There, ItemListUpdateTask stores the list in the PurchaseCenter and notifies the waiting
 * callback.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.WFDefaultRemoteServiceCallback;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.List;

class ItemListFetchCallback extends WFDefaultRemoteServiceCallback
{
    final PurchaseCenter purchaseCenter;

    ItemListFetchCallback(PurchaseCenter purchaseCenter, Context context, final WFCallback<List<StorePackage>> callback)
    {
        super(context, callback);
        this.purchaseCenter = purchaseCenter;
    }

    @Override
    public void onComplete(int requestId, Object result)
    {
        onItemsReceived(requestId, (List<StorePackage>) result);
    }

    @Override
    public void onPostExecute(int requestId, Object result)
    {
        // onPostExecute goes to an empty hook, so all the work happens in onComplete.
        onItemsFetched(requestId, (List<StorePackage>) result);
    }

    public void onItemsFetched(int requestId, List<StorePackage> items)
    {

    }

    public void onItemsReceived(int requestId, List<StorePackage> items)
    {
        // Posting to the UI thread keeps the write to PurchaseCenter.items and the caller's
        // callback on that thread.
        ThreadUtils.runOnUiThread(new ItemListUpdateTask(this, items));
    }
}
