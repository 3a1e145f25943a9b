package com.meldelix.scramble;

import android.os.Handler;
import android.os.Looper;

import com.moat.analytics.mobile.OnOffSwitch.OnOrOff;

/**
 * Asks the measurement service whether measurement is on for the partner code and reports the
 * state to the callback on the main thread. No answer means OFF.
 */
class InitTask implements Runnable {
    final String partnerCode;
    final StringRequester source;
    final SwitchCallback callback;

    InitTask(String partnerCode, StringRequester source, SwitchCallback callback) {
        this.partnerCode = partnerCode;
        this.source = source;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String answer = source.request(partnerCode).orElse(null);
            OnOrOff state = answer != null ? OnOrOff.ON : OnOrOff.OFF;
            new Handler(Looper.getMainLooper()).post(new SwitchNotifyTask(this, state));
        } catch (Exception e) {
            ErrorLogger.log(e);
            new Handler(Looper.getMainLooper()).post(new SwitchNotifyTask(this, OnOrOff.OFF));
        }
    }
}
