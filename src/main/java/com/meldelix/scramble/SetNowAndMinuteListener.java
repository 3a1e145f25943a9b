/*
 * Fills a start field with the current time in seconds and an end field with that value plus 60.
 * The time is read from the token manager, including its offset.
 */
package com.meldelix.scramble;

import android.view.View;
import android.widget.EditText;

import com.meldelix.scramble.test.DebugFragment;

public class SetNowAndMinuteListener implements View.OnClickListener {
    final EditText startField;
    final EditText endField;
    final DebugFragment fragment;

    public SetNowAndMinuteListener(DebugFragment fragment, EditText startField, EditText endField) {
        this.fragment = fragment;
        this.startField = startField;
        this.endField = endField;
    }

    @Override
    public void onClick(View v) {
        long currentTimeMilliseconds = ManagerRegistry.getTokenManager().getCurrentTimeWithOffset();
        // Integer division drops the milliseconds. For example, 125,999 ms gives a start of 125
        // and an end of 185.
        long currentTimeSeconds = currentTimeMilliseconds / 1000;
        this.startField.setText(String.valueOf(currentTimeSeconds));
        this.endField.setText(String.valueOf(currentTimeSeconds + 60));
    }
}
