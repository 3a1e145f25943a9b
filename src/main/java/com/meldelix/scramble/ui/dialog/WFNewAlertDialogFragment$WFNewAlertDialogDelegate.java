package com.meldelix.scramble.ui.dialog;

import android.view.View;

/**
 * Called at the end of every dialog's view creation when set in the options.
 */
public interface WFNewAlertDialogFragment$WFNewAlertDialogDelegate {
    /**
     * This will be called from the onCreateView method of the WFNewAlertDialogFragment.
     *
     * @param view The rootview of the popup.
     * @param builder The builder that could've been changed in the view.
     */
    public void postOnCreateView(View view, WFNewAlertDialogFragment$Builder builder);
}
