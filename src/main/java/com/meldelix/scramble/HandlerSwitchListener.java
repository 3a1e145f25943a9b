/*
 * Ties a LazyProxyHandler to the switch: turning on makes the handler fetch its target and replay
 * buffered calls, and the listener counts as expired once that fetch has happened.
 */
package com.meldelix.scramble;

class HandlerSwitchListener implements SwitchListener {
    final LazyProxyHandler owner;
    private long createdAt;


    HandlerSwitchListener(LazyProxyHandler owner) {
        this.owner = owner;
        this.createdAt = System.currentTimeMillis();
    }

    @Override
    public void onSwitchOn() {
        owner.flushPending();
    }

    @Override
    public void onSwitchOff() {

    }

    @Override
    public boolean isExpired() {
        return owner.targetResolved;
    }

    @Override
    public long getTimestamp() {
        return createdAt;
    }
}
