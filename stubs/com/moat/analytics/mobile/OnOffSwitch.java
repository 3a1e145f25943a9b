// Stand-in for the Moat analytics SDK's OnOffSwitch (ad measurement service; not rebuilt).
package com.moat.analytics.mobile;

import com.meldelix.scramble.SwitchListener;

/** Whether measurement is switched on; the app's own switches implement it. */
public interface OnOffSwitch {
    enum OnOrOff {
        ON, OFF
    }

    boolean isEnabled();

    OnOrOff getState();

    void addListener(SwitchListener listener);
}
