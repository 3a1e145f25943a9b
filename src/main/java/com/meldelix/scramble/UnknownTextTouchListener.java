package com.meldelix.scramble;

import android.view.MotionEvent;
import android.view.View;

import com.meldelix.wfframework.ui.general.UnknownEditText;

/**
 * Clears the "unknown" placeholder of an UnknownEditText when the user touches it, so the user
 * types into an empty field.
 */
public class UnknownTextTouchListener implements View.OnTouchListener {
    private final UnknownEditText mText;

    public UnknownTextTouchListener(UnknownEditText text) {
        mText = text;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!UnknownEditText.isKnown(mText)) {
            mText.setText("");
        }
        return false;
    }
}
