/*
 * On a dialog button press, reads four text fields and passes them to the tournament center as
 * maintenance values. The first two fields become the messages and the last two become the start
 * and end times.
 */
package com.meldelix.scramble;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.meldelix.scramble.test.DebugFragment;

public class DebugSaveClickListener implements DialogInterface.OnClickListener {
    final EditText firstInput;
    final EditText secondInput;
    final EditText thirdInput;
    final EditText fourthInput;
    final DebugFragment fragment;

    public DebugSaveClickListener(DebugFragment fragment,
                          EditText firstInput,
                          EditText secondInput,
                          EditText thirdInput,
                          EditText fourthInput) {
        this.fragment = fragment;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.fourthInput = fourthInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty field becomes -1. Any other text must parse as a long, otherwise Long.parseLong
        // throws NumberFormatException out of onClick. For example, "120" gives 120 and "" gives
        // -1.
        long startTime = TextUtils.isEmpty(this.thirdInput.getText().toString()) ? -1 : Long.parseLong(this.thirdInput.getText().toString());
        long endTime = TextUtils.isEmpty(this.fourthInput.getText().toString()) ? -1 : Long.parseLong(this.fourthInput.getText().toString());
        // The messages come from the first two fields, while the times come from the third and
        // fourth. The call below takes the times first.
        String message = this.firstInput.getText().toString();
        String textMessage = this.secondInput.getText().toString();

        ManagerRegistry.getTournamentCenter().updateMaintenanceValues(startTime, endTime, message, textMessage);
    }
}
