/*
 * Switch that stays off: it reports disabled, always returns OFF and discards added listeners, so
 * none is ever notified.
 */
package com.meldelix.scramble;

import com.moat.analytics.mobile.OnOffSwitch;
import com.moat.analytics.mobile.OnOffSwitch.OnOrOff;

class DisabledMoatSwitch implements OnOffSwitch {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public OnOrOff getState() {
        return OnOrOff.OFF;
    }

    @Override
    public void addListener(SwitchListener listener) {

    }
}
