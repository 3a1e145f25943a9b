/*
 * Callbacks that DatabaseHelper relays after handing the database to its manager.
 */
package com.meldelix.scramble;

public interface DatabaseLifecycleListener {

    public void onCreate();
    public void onUpgrade(int curVersion, int appVersion);
    public void onOpen();

}
