/*
 * Base for one ad network's adaptor. It keeps the context and view id it was built with, plus a
 * listener and a layout resolver set later. Parameters pass through setParameters to the
 * subclass's checkParameters. The static launch helper drives an IActivityLauncherSource through
 * its checks and callbacks to open the ad's activity. Lifecycle hooks are no-ops except destroy,
 * which drops the listener.
 */
package com.rentavik.lib.component;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.rentavik.lib.component.activitylauncher.IActivityLauncherSource;
import com.rentavik.lib.util.LoggerExt;

import java.util.Map;

/**
 * Base of the network adaptors: holds the context, the view id, the listener and the slot's
 * layout resolver.
 */
public abstract class AbstractAdaptor implements IRentavikAdaptor {
    public static final LoggerExt LOG = LoggerExt.getInstance();

    private final Context mContext;
    private final String mViewId;
    public String mTag;
    private IRentavikAdaptorListener mAdaptorListener;
    private LayoutParametersResolver mLayoutParamsResolver;

    protected AbstractAdaptor(Context context, String viewId) {
        mContext = context;
        mViewId = viewId;
        // The tag starts out as the view id; it is a public field, so other code may overwrite it.
        mTag = viewId;
    }

    /**
     * Checks and applies the network's parameters.
     *
     * @throws IllegalArgumentException when a required parameter is missing
     */
    protected abstract void checkParameters(Map<String, ?> parameters);

    @Override
    public void setParameters(Map<String, ?> parameters) {
        // No checking happens here, so a missing parameter surfaces as the
        // IllegalArgumentException thrown by the subclass.
        checkParameters(parameters);
    }

    @Override
    public void setAdaptorListener(IRentavikAdaptorListener listener) {
        mAdaptorListener = listener;
    }

    public IRentavikAdaptorListener getAdaptorListener() {
        return mAdaptorListener;
    }

    public Context getContext() {
        return mContext;
    }

    public String getViewId() {
        return mViewId;
    }

    public void setLayoutParamsResolver(LayoutParametersResolver resolver) {
        mLayoutParamsResolver = resolver;
    }

    public LayoutParametersResolver getLayoutParamsResolver() {
        return mLayoutParamsResolver;
    }

    /**
     * Opens the activity of an adaptor that shows its ad in one.
     */
    public static void launch(Context context, IActivityLauncherSource source) {
        // A refused launch reports "Not allowed to launch" and returns before beforeLaunch, so
        // getIntent is never asked for.
        if (!source.isAllowedToLaunch()) {
            source.onFailToLaunch("Not allowed to launch");
            return;
        }
        source.beforeLaunch();
        Intent intent = source.getIntent();
        try {
            context.startActivity(intent);
            // The success callback runs only after startActivity returns; when no activity matches
            // the intent, onActivityNotFound gets the exception message instead.
            source.onSuccesToLaunch();
        } catch (ActivityNotFoundException e) {
            source.onActivityNotFound(e.getMessage());
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        // After destroy, getAdaptorListener returns null until a new listener is set.
        mAdaptorListener = null;
    }
}
