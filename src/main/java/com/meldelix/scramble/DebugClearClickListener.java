/*
 * Empties the four given text fields whenever the bound view is clicked, so the debug form can be
 * reset in one tap.
 */
package com.meldelix.scramble;

import android.view.View;
import android.widget.EditText;

import com.meldelix.scramble.test.DebugFragment;

public class DebugClearClickListener implements View.OnClickListener {
    final EditText firstInput;
    final EditText secondInput;
    final EditText thirdInput;
    final EditText fourthInput;
    final DebugFragment fragment;

    public DebugClearClickListener(DebugFragment fragment,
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
    public void onClick(View v) {
        // setText(null) leaves an EditText showing an empty field, just as "" would. All four
        // fields are cleared in the same way and in field order.
        this.firstInput.setText(null);
        this.secondInput.setText(null);
        this.thirdInput.setText(null);
        this.fourthInput.setText(null);
    }
}
