/*
 * Finishes a remote refresh request for the game list. On success it hides the refresh indicator
 * and starts a standard sync poll; on error it only hides the indicator. onPostExecute does
 * nothing.
 */
package com.meldelix.scramble.ui.gamelist;

import android.content.Context;

import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.WFDefaultRemoteServiceCallback;
import com.meldelix.scramble.appmodel.sync.WFSyncService;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

class RemoteServiceRefreshCallback extends WFDefaultRemoteServiceCallback<Void,Void> {

    /**
     * The context and callback go to the default remote service callback base class.
     */
    RemoteServiceRefreshCallback(GameListFragment fragment, Context context, WFCallback callback) { super(context, callback); this.fragment = fragment; }

    public void onPostExecute(int requestId, Void result) { }
    public void onComplete(int requestId, Void result) { fragment.hideRefreshing(); fragment.doRefresh(WFSyncService.SyncServicePollType.Standard); }
    public void onError(int requestId, WFRemoteServiceErrorCode errorCode, java.lang.String errorMessage) { fragment.hideRefreshing(); }

    private final GameListFragment fragment;
}
