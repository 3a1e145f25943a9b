/*
 * Handles the result of creating a game from the contact list. In both outcomes the create-game
 * dialog is removed first; a success reports the new game to the opening screen and moves on to
 * its score screen, a failure shows an error.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.content.Intent;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.gameslist.ContactListActivity;
import com.meldelix.wfframework.ui.gameslist.ContactListFragment;

/**
 * Game started with a contact: the contact list reports "CreatedGame" to the screen that opened
 * it, opens the game's score screen and closes.
 */
public class FriendsListener implements WFCallback<WFGame> {
    private final ContactListFragment mFragment;

    public FriendsListener(ContactListFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onComplete(WFGame game) {
        mFragment.removeDialog(DialogId.CreateGame.ordinal());
        Activity activity = mFragment.getActivity();
        // Only a ContactListActivity host gets the result, the score screen and the finish; in any
        // other host a success leaves the screen as it is.
        if (activity instanceof ContactListActivity) {
            // The result is set before finish, so the screen that opened the list receives
            // CreatedGame as true.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("CreatedGame", true));
            ((ContactListActivity) activity).showGameScore();
            activity.finish();
        }
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        mFragment.removeDialog(DialogId.CreateGame.ordinal());
        ContactListFragment.showError(mFragment, mFragment.getSafeString(R.string.error_message_general_title), errorMessage);
    }
}
