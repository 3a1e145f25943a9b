// Stand-in for the Helpshift support SDK widget base (state holder that tells its listener of each change; not rebuilt).
package com.helpshift.widget;

import com.meldelix.scramble.HapticEventListener;

public class HapticEvent {
    private HapticEventListener listener;

    public void setListener(HapticEventListener listener) {
        this.listener = listener;
    }

    protected void notifyChanged() {
        if (listener != null) {
            listener.onEvent(this);
        }
    }
}
