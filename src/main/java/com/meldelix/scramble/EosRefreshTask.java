/*
 * Background task that runs EosManager.loadGameToken with the flags refreshAssignments received on
 * the UI thread; the boolean result is dropped.
 */
package com.meldelix.scramble;

class EosRefreshTask extends BackgroundTask<Void, Void> {
    final EosManager owner;
    final boolean forceNetwork;
    final boolean allowUI;

    EosRefreshTask(EosManager owner, boolean forceNetwork, boolean allowUI) {
        this.owner = owner;
        this.forceNetwork = forceNetwork;
        this.allowUI = allowUI;
    }

    @Override
    protected Void doInBackground(Void... params) {
        owner.loadGameToken(forceNetwork, allowUI);
        return null;
    }

}
