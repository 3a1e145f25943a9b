/*
 * Runnable that ends the current session, persists it, clears it and adds one to the pending
 * session count; with no active session it does nothing.
 */
package com.meldelix.scramble;

class SessionEndTask implements Runnable {
    final SessionPublisher outer, owner;

    SessionEndTask(SessionPublisher outer, SessionPublisher owner1) {
        this.outer = outer; owner = owner1;
    }

    @Override
    public void run() {
        if (owner.currentSession != null) {
            owner.currentSession.end();
            owner.updateCurrentSession();
            // Cleared only after updateCurrentSession, which reads currentSession to store the
            // ended session.
            owner.currentSession = null;
            owner.requestFactory.incrementPendingCount("data_type_session", 1);
        }
    }
}
