package com.meldelix.scramble;

import android.widget.TextView;

import com.meldelix.scramble.ui.general.EnergyBarView;

import java.util.Locale;

/**
 * Posted to an energy bar's timer text: shows the time to the next token as m:ss.
 */
public class TimerTextUpdater implements Runnable {
    private final EnergyBarView mView;
    private final int mMinutes;
    private final int mSeconds;

    public TimerTextUpdater(EnergyBarView view, long timeLeft, int minutes, int seconds) {
        mView = view;
        mMinutes = minutes;
        mSeconds = seconds;
    }

    @Override
    public void run() {
        TextView text = EnergyBarView.getTimerValueText(mView);
        if (text != null) {
            text.setText(String.format(Locale.US, "%d:%02d", mMinutes, mSeconds));
        }
    }
}
