/*
 * Reports whether something is ready; NotReadyCheck always answers false.
 */
package com.meldelix.scramble;

public interface ReadinessCheck {
    boolean isReady();
}
