/*
 * Callback hub between fragments and the host activity. Back-press handlers, sync listeners, store
 * hosts and contacts listeners are registered under an int id. The notify methods report an
 * outcome (confirmed, canceled, or a result string) by such an id, next to calls for fragment
 * showing, hiding, closing and exit.
 */
package com.meldelix.scramble;

/** Fragment navigation of the framework's main activity, and its callback registries keyed by id. */
public interface NavigationListener {
    void notifyBackPressHandlerConfirmed(int id);
    void notifyBackPressHandlerCanceled(int id);
    void notifySyncListenerResult(int id, String result);
    void notifySyncListenerCanceled(int id);
    void notifyStoreHostCanceled(int id);
    void registerBackPressHandler(BackPressHandler handler, int id);
    void registerSyncListener(SyncListener listener, int id);
    void registerStoreHost(StoreHost host, int id);
    void registerContactsListener(ContactsListener listener, int id);
    void closeFragment();
    void onFragmentShown();
    void onFragmentHidden();
    void onFragmentClosed(boolean result);
    void dismissFragment();
    void onExitRequested();
}
