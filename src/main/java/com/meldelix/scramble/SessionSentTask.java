/*
 * Runnable run after a successful session upload: removes the sent session ids from the store and
 * reports a non-retry send for sessions.
 */
package com.meldelix.scramble;

class SessionSentTask implements Runnable {
    final SessionSuccessListener listener;

    SessionSentTask(SessionSuccessListener successListener) {
        listener = successListener;
    }

    @Override
    public void run() {
        listener.owner.eventsStore.removeSessions(listener.sessionIds);
        listener.owner.requestFactory.onDataSent("data_type_session", false);
    }
}
