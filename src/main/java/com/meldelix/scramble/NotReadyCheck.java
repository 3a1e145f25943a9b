/*
 * Readiness check whose isReady always answers false.
 */
package com.meldelix.scramble;

class NotReadyCheck implements ReadinessCheck {
    @Override
    public boolean isReady() {
        return false;
    }
}
