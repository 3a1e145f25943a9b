/*
 * Background task that runs EosManager.fetchVariants off the UI thread; ensureVariants starts it
 * when called on the UI thread.
 */
package com.meldelix.scramble;

class EosUpdateTask extends BackgroundTask<Void, Void> {
    final EosManager owner;
    final boolean forceNetwork;

    EosUpdateTask(EosManager owner, boolean forceNetwork) {
        this.owner = owner;
        this.forceNetwork = forceNetwork;
    }

    @Override
    protected Void doInBackground(Void... params) {
        owner.fetchVariants(forceNetwork);
        return null;
    }

}
