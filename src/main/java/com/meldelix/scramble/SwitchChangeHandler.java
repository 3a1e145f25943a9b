/*
 * Applies a reported state to AsyncOnOffSwitch's static state. On a real change it stores the
 * state and, holding the listener-queue lock, tells each queued listener on or off and then
 * removes it, so each listener is notified once.
 */
package com.meldelix.scramble;

import com.moat.analytics.mobile.OnOffSwitch.OnOrOff;

import java.util.Iterator;

class SwitchChangeHandler implements SwitchCallback{
    final AsyncOnOffSwitch owner;

    SwitchChangeHandler(AsyncOnOffSwitch owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(OnOrOff state) {
        if (AsyncOnOffSwitch.currentState != state) {
            synchronized (AsyncOnOffSwitch.listeners) {
                AsyncOnOffSwitch.currentState = state;
                for (Iterator<SwitchListener> iterator = AsyncOnOffSwitch.listeners.iterator(); iterator.hasNext();) {
                    SwitchListener listener = iterator.next();
                    if (state == OnOrOff.ON) {
                        listener.onSwitchOn();
                    } else {
                        listener.onSwitchOff();
                    }
                    iterator.remove();
                }
            }
        }
        // Pruning runs on every report, even when the state is unchanged.
        owner.pruneListeners();
    }
}
