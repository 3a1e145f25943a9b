/*
 * Holds the Medialets ad service once a binding connects. The service comes from calling the
 * binder's getService() by reflection. The reference is cleared again when the service
 * disconnects, and getService() reads whatever is currently held.
 */
package com.rentavik.lib.component.networkcomponent.medialets;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rentavik.lib.util.LoggerExt;
import com.medialets.advertising.AdManagerService;

import java.lang.reflect.Method;

/**
 * Binding to the Medialets ad service; the service is taken from its binder's getService().
 */
class MidialetsServiceConnection implements ServiceConnection {
    private static final LoggerExt LOG = LoggerExt.getInstance();
    private final String mTag;
    private AdManagerService mService;

    MidialetsServiceConnection(String tag) {
        mTag = tag + " MidialetsServiceConnection";
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            // Reflection looks up a public no-argument getService on whatever class the binder
            // has.
            Method getService = binder.getClass().getMethod("getService");
            Object service = getService.invoke(binder);
            // A result of another type is ignored, leaving any earlier service in place.
            if (service instanceof AdManagerService) {
                mService = (AdManagerService) service;
            }
        } catch (Exception e) {
            LOG.logWarning(mTag, "No service in binder: {0}", e.getMessage());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After a disconnect getService() returns null until the next onServiceConnected.
        mService = null;
    }

    AdManagerService getService() {
        return mService;
    }
}
