/*
 * Fills a start field with a time 10 seconds from now, in seconds, and an end field 30 seconds
 * after that start. The current time comes from the token manager, including its offset.
 */
package com.meldelix.scramble;

import android.view.View;
import android.widget.EditText;

import com.meldelix.scramble.test.DebugFragment;

public class SetNowPlus10ClickListener implements View.OnClickListener {
    final EditText startField;
    final EditText endField;
    final DebugFragment fragment;

    public SetNowPlus10ClickListener(DebugFragment fragment, EditText startField, EditText endField) {
        this.fragment = fragment;
        this.startField = startField;
        this.endField = endField;
    }

    @Override
    public void onClick(View v) {
        long currentTimeMilliseconds = ManagerRegistry.getTokenManager().getCurrentTimeWithOffset();
        // For example, 125,400 ms gives 125 + 10 = 135 for the start and 165 for the end.
        long currentTimeSeconds = currentTimeMilliseconds / 1000 + 10;
        this.startField.setText(String.valueOf(currentTimeSeconds));
        this.endField.setText(String.valueOf(currentTimeSeconds + 30));
    }
}
