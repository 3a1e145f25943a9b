package com.meldelix.scramble;

import android.content.Context;

/**
 * What ZLiveSSO needs from its owner: a context and a place to report errors.
 */
public interface ZLiveSSOCallbacks
{

    public abstract Context getContext();

    public abstract void logError(Throwable throwable);
}
