/*
 * Serves RemoteViews collections by logging each request and returning a new
 * PackageRemoteViewsFactory bound to the application context rather than the service.
 */
package com.meldelix.scramble.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.meldelix.scramble.Logger;
import com.meldelix.scramble.PackageRemoteViewsFactory;

public class GameListViewService extends RemoteViewsService {
    private static final String TAG = GameListViewService.class.getSimpleName();
    public GameListViewService() {
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Logger.log(TAG, "getting view factory");
        return new PackageRemoteViewsFactory(this.getApplicationContext());
    }

}
