/*
 * Stores a toggle's checked state as the boolean preference experimentBlockServer each time the
 * switch changes.
 */
package com.meldelix.scramble;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.meldelix.scramble.test.ExperimentManagerFragment;

public class ExperimentBlockToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final ExperimentManagerFragment fragment;
    final SharedPreferences preferences;

    public ExperimentBlockToggleListener(ExperimentManagerFragment fragment, SharedPreferences preferences)
    {
        this.fragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // commit writes synchronously, so the value is already stored when this callback returns
        // and later reads of the same key see it.
        preferences.edit().putBoolean("experimentBlockServer", isChecked).commit();
    }
}
