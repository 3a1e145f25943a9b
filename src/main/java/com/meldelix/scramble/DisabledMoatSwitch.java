package com.meldelix.scramble;

import com.moat.analytics.mobile.OnOffSwitch;
import com.moat.analytics.mobile.OnOffSwitch$OnOrOff;

/**
 * Switch that is always OFF and whose a_3 always returns false. Listeners passed in are dropped,
 * so they are never called.
 */
class DisabledMoatSwitch implements OnOffSwitch {
    @Override
    public boolean a_3() {
        return false;
    }

    @Override
    public OnOffSwitch$OnOrOff a() {
        return OnOffSwitch$OnOrOff.OFF;
    }

    @Override
    public void a(SwitchListener listener) {

    }
}
