/*
 * Routes the soft keyboard's Done action on a variant field to the owning ExperimentViewHolder,
 * which submits the typed value.
 */
package com.meldelix.scramble;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener
{
    final ExperimentViewHolder holder;

    EditorActionListener(ExperimentViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent)
    {
        boolean handled = false;
        // Only Done is consumed; returning false for any other action leaves it to the default
        // handling.
        if (i == EditorInfo.IME_ACTION_DONE) {
            holder.submitVariant();
            handled = true;
        }
        return handled;
    }
}
