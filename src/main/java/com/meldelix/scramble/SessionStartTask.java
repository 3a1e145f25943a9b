/*
 * Runnable that makes a new SessionEvent the current session and adds it to the store right away.
 */
package com.meldelix.scramble;

class SessionStartTask implements Runnable {
    final SessionPublisher outer, owner;

    SessionStartTask(SessionPublisher outer, SessionPublisher owner1) {
        this.outer = outer; owner = owner1;
    }

    @Override
    public void run() {
        owner.currentSession = new SessionEvent();
        owner.saveCurrentSession();
    }
}
