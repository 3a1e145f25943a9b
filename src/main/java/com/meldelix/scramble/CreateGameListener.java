package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.gameslist.ContactListFragment;

import java.util.List;

/**
 * Players found for the contact picked on the contact list: a game starts against the first of
 * them; with none the contact is not a player and the not-found error shows.
 */
public class CreateGameListener implements WFCallback<List<WFUser>> {
    private final ContactListFragment mFragment;

    public CreateGameListener(ContactListFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onComplete(List<WFUser> users) {
        if (users == null || users.isEmpty()) {
            mFragment.removeDialog(DialogId.CreateGame.ordinal());
            ContactListFragment.showError(mFragment, mFragment.getSafeString(R.string.txt_create_games_user_not_found),
                    mFragment.getSafeString(R.string.txt_create_games_user_not_found_desc));
        } else {
            ManagerRegistry.getGameCenter().createGameAgainstUser(users.get(0).getUserId(),
                    ContactListFragment.getFriendsListener(mFragment), WFGame.WFGameCreationType.UserName);
        }
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        mFragment.removeDialog(DialogId.CreateGame.ordinal());
        ContactListFragment.showError(mFragment, mFragment.getSafeString(R.string.error_message_general_title), errorMessage);
    }
}
