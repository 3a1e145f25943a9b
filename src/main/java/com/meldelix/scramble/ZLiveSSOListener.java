/*
 * Gives the ZLiveSSO library the application context this listener was created with, and reports
 * each error the library raises to Crashlytics as a logged exception.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

class ZLiveSSOListener
    implements ZLiveSSOCallbacks
{

    ZLiveSSOListener(ZLiveSSOManager manager, Context context)
    {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public Context getContext()
    {
        return context;
    }

    @Override
    public void logError(Throwable throwable)
    {
        Crashlytics.logException(throwable);
    }

    final Context context;
    final ZLiveSSOManager manager;
}
