/*
 * Runs on the UI thread after a fetch. It replaces PurchaseCenter's cached items with the fetched
 * list, posts a TournamentTablesLevelRefreshEvent on the default EventBus, and passes the list to
 * the callback held by the fetch callback.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.events.tournaments.TournamentTablesLevelRefreshEvent;

import java.util.List;
import de.greenrobot.event.EventBus;

class ItemListUpdateTask implements Runnable
{
    final ItemListFetchCallback callback;
    final List items;

    ItemListUpdateTask(ItemListFetchCallback callback, List items)
    {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run()
    {
        this.callback.purchaseCenter.items = this.items;
        EventBus.getDefault().post(new TournamentTablesLevelRefreshEvent());

        if (this.callback.mCallback != null)
        {
            this.callback.mCallback.onComplete(this.items);
        }
    }
}
