/*
 * Maps each Device.PermissionState constant, by its ordinal, to a small number: 1, 2 or 3 for the
 * three named states.
 */
package com.meldelix.scramble;

import com.helpshift.common.platform.Device;

class PermissionStateSwitchMap {

    /**
     * Sized by the enum's values at runtime, so every ordinal indexes safely; slots never assigned
     * stay 0.
     */
    static final int[] PERMISSION_STATE = new int[Device.PermissionState.values().length];


    static {
        // Each assignment has its own try, so a constant missing at runtime leaves only its slot
        // at 0 and the rest still load.
        try {
            PERMISSION_STATE[Device.PermissionState.AVAILABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
        try {
            PERMISSION_STATE[Device.PermissionState.UNAVAILABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
        try {
            PERMISSION_STATE[Device.PermissionState.REQUESTABLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
    }
}
