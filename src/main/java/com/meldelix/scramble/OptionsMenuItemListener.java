/*
 * Forwards each options row's switch, choice and volume-bar changes, with the row position, to the
 * delegate the OptionsMenuView holds when the change arrives. With no delegate set, the change is
 * dropped.
 */
package com.meldelix.scramble;

import com.meldelix.wfframework.ui.settings.OptionsMenuView;

/**
 * Passes the changes made in the options menu's rows on to the view's delegate.
 */
public class OptionsMenuItemListener {
    /**
     * Only the view is kept. Its delegate is read on every call, so a delegate set or replaced
     * after this listener was built still gets the events.
     */
    private final OptionsMenuView mView;

    public OptionsMenuItemListener(OptionsMenuView view) {
        mView = view;
    }

    public void onCheckedChanged(boolean checked, int position) {
        if (mView.delegate != null) {
            mView.delegate.setOptionChecked(checked, position);
        }
    }

    public void onChoiceSelected(int choiceIndex, int position) {
        if (mView.delegate != null) {
            mView.delegate.onChoiceSelected(choiceIndex, position);
        }
    }

    public void onProgressChanged(int progress, int position) {
        if (mView.delegate != null) {
            mView.delegate.onProgressChanged(progress, position);
        }
    }
}
