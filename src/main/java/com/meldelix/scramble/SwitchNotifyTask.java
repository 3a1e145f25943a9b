/*
 * Passes one state to the callback held by an InitTask, logging any exception the callback throws
 * rather than propagating it.
 */
package com.meldelix.scramble;

import com.moat.analytics.mobile.OnOffSwitch.OnOrOff;

class SwitchNotifyTask implements Runnable {
    final InitTask task;
    final OnOrOff state;

    SwitchNotifyTask(InitTask task, OnOrOff state) {
        this.task = task;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            task.callback.onStateChanged(state);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
