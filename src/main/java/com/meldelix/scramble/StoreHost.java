package com.meldelix.scramble;

/**
 * A store screen registered with NavigationListener.registerStoreHost under an id. It handles the
 * back key like any BackPressHandler and is told through onCanceled when the host cancels it.
 */
public interface StoreHost extends BackPressHandler {
}
