/*
 * Finishes starting a game with a Facebook friend once the lookup for that friend's player
 * answers. A found user gets a Facebook-type game created against them, which reports to the
 * fragment's session listener. A missing user or a lookup error closes the create-game dialog and
 * shows an error on the same fragment.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.facebook.FacebookContactsFragment;

/**
 * The player found for the Facebook friend picked on the contacts list: a game starts against
 * them; a friend who does not play gets the not-found error.
 */
public class GameCallback implements WFCallback<WFUser> {
    private final FacebookContactsFragment fragment;

    public GameCallback(FacebookContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFUser user) {
        // A null user counts as not found. The create-game dialog is closed before the error is
        // shown. The found branch leaves the dialog up for the game creation that follows.
        if (user == null) {
            fragment.removeDialog(DialogId.CreateGame.ordinal());
            FacebookContactsFragment.showError(fragment, fragment.getSafeString(R.string.txt_create_games_user_not_found),
                    fragment.getSafeString(R.string.txt_create_games_user_not_found_desc));
        } else {
            ManagerRegistry.getGameCenter().createGameAgainstUser(user.getUserId(),
                    FacebookContactsFragment.getSessionListener(fragment), WFGame.WFGameCreationType.Facebook);
        }
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        // A failed lookup shows the server's message under the general error title.
        fragment.removeDialog(DialogId.CreateGame.ordinal());
        FacebookContactsFragment.showError(fragment, fragment.getSafeString(R.string.error_message_general_title), errorMessage);
    }
}
