/*
 * Background task that runs one experiment event request off the calling thread;
 * EosManager.sendEvent creates it and starts it on the pool.
 */
package com.meldelix.scramble;

class EosEventTask extends BackgroundTask<Void, Void> {
    final EosManager owner;
    final ExperimentEventRequest event;

    EosEventTask(EosManager owner, ExperimentEventRequest event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    protected Void doInBackground(Void... params) {
        event.execute();
        return null;
    }

}
