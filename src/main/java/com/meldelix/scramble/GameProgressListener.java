/*
 * Passes database lifecycle callbacks on to the notification manager held by ManagerRegistry:
 * onCreate calls createAllDatabases, onUpgrade either rebuilds or forwards the version change, and
 * onOpen does nothing.
 */
package com.meldelix.scramble;

public class GameProgressListener implements DatabaseLifecycleListener {
    private String gameId;

    public GameProgressListener(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public void onCreate() {
        reportCompletion();
    }

    @Override
    public void onUpgrade(int oldValue, int newValue) {
        // Only a rise that lands on exactly 100 drops and then recreates, so 99→100 rebuilds while
        // 100→100, 100→99 or 5→6 go to forwardProgress.
        if (oldValue < newValue && newValue == 100) {
            reportFinalized();
            reportCompletion();
        } else {
            forwardProgress(oldValue, newValue);
        }
    }

    @Override
    public void onOpen() {
        // no op
    }

    protected void forwardProgress(int oldValue, int newValue) {
        ManagerRegistry.getNotificationManager().upgradeAllDatabases(oldValue, newValue);
    }

    protected void reportCompletion() {
        ManagerRegistry.getNotificationManager().createAllDatabases();
    }

    protected void reportFinalized() {
        ManagerRegistry.getNotificationManager().dropAllDatabases();
    }
}
