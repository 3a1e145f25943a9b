/*
 * Handles the server's answer to creating a game from the Facebook contacts list. Both outcomes
 * first remove the CreateGame progress dialog. Success then hands over to the contacts callbacks,
 * and failure shows an error with the general title and the server's message.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.facebook.FacebookContactsFragment;

/**
 * Game started with a Facebook friend: the host opens the next screen and closes the contacts
 * list with "CreatedGame".
 */
public class SessionCallback implements WFCallback<WFGame> {
    private final FacebookContactsFragment fragment;

    public SessionCallback(FacebookContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFGame game) {
        fragment.removeDialog(DialogId.CreateGame.ordinal());
        FacebookContactsCallbacks callbacks = fragment.getContactsCallbacks();
        if (callbacks != null) {
            // The next screen starts before the list finishes. With no callbacks attached, success
            // only removes the dialog.
            callbacks.startNextActivity();
            callbacks.finishWithResult(true);
        }
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        fragment.removeDialog(DialogId.CreateGame.ordinal());
        FacebookContactsFragment.showError(fragment, fragment.getSafeString(R.string.error_message_general_title), errorMessage);
    }
}
