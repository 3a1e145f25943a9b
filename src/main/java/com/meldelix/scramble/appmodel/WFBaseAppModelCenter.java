/*
 * Base for app-model centers: it keeps the application context passed to init, and reports a
 * current user when the session's stored CurrentUserId is zero or more.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.Services;

public class WFBaseAppModelCenter {
    private Context mContext;

    public void init(Context context) {
        this.mContext = context.getApplicationContext();
    }

    protected Context getContext() {
        return this.mContext;
    }

    public boolean hasCurrentUser() {
        return Services.getSessionManager().getLong("CurrentUserId", -1L) >= 0L;
    }
}
