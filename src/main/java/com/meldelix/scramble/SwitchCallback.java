/*
 * Receives a new switch state; SwitchChangeHandler applies it to the shared listeners.
 */
package com.meldelix.scramble;

import com.moat.analytics.mobile.OnOffSwitch.OnOrOff;

interface SwitchCallback {
    void onStateChanged(OnOrOff value);
}
