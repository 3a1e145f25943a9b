/*
 * Rebuilds the game list rows off the main thread and hands them to the fragment's adapter.
 * doInBackground builds the rows from the fragment's buckets, and minimal picks which buckets.
 * onPostExecute applies the rows only while the fragment is added, then updates the header. Last,
 * it lowers the fragment's queued reload count and schedules one more reload if requests arrived
 * meanwhile.
 */
package com.meldelix.scramble.ui.gamelist;

import android.content.Context;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

class ReloadDataTask extends BackgroundTask<Void,List<GameListBuilder.GameRowData>> {

    ReloadDataTask(GameListFragment fragment, boolean minimal) { super(); this.fragment = fragment; this.minimal = minimal; }

    protected List<GameListBuilder.GameRowData> doInBackground(Void[] dummy) {
        List<GameListBuilder.GameRowData> gameList = null;
        try { Context context = fragment.getContext(); gameList = GameListBuilder.buildList(context.getApplicationContext(), fragment.getGameListBuckets(minimal)); }
        catch (Exception ex) { gameList = new ArrayList<>(); } // Fall back to an empty list on failure.
        return gameList; }

    protected void onPostExecute(List<GameListBuilder.GameRowData> result) {
        if (fragment.isAdded()) { fragment.mAdapter.setGameRowData(result, !minimal);
                                  fragment.mAdapter.notifyDataSetChanged(); ThreadUtils.runOnUiThread(new ReloadDataHeaderRunnable(this)); }
        synchronized (this) { --fragment.mReloadDataQueueCount;
                              // After the decrement the count is capped at one, so a backlog
                              // collapses to a single follow-up. For example, 3 becomes 2 and then
                              // 1, which schedules one reload; 1 becomes 0, which schedules none.
                              fragment.mReloadDataQueueCount = Math.min(fragment.mReloadDataQueueCount, 1);
                              if (fragment.mReloadDataQueueCount > 0) fragment.scheduleReloadData(false); }
    }

    final GameListFragment fragment;
    private final boolean minimal;
}
