/*
 * Turns a click on the options menu's save button into the view delegate's onSaveClicked, looking
 * the delegate up at click time; with no delegate the click does nothing.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.settings.OptionsMenuView;

/**
 * Save button of the options menu.
 */
public class OptionsSaveListener implements View.OnClickListener {
    private final OptionsMenuView mView;

    public OptionsSaveListener(OptionsMenuView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        if (mView.delegate != null) {
            mView.delegate.onSaveClicked();
        }
    }
}
