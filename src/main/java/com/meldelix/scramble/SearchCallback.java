package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.gameslist.SearchUserFragment;

/**
 * Answer of a user search: the found user goes back to the screen that opened the search; no
 * user, or a failed request, shows the not-found error.
 */
public class SearchCallback implements WFCallback<WFUser> {
    private final SearchUserFragment mFragment;

    public SearchCallback(SearchUserFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onComplete(WFUser user) {
        mFragment.removeDialog(DialogType.SearchUser.ordinal());
        if (user != null && mFragment.getDelegate() != null) {
            mFragment.getDelegate().returnSelectedUser(user.getUserId());
        } else if (user == null) {
            onError(null, null);
        }
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        mFragment.removeDialog(DialogType.SearchUser.ordinal());
        SearchUserFragment.showError(mFragment, mFragment.getSafeString(R.string.txt_create_games_user_not_found),
                mFragment.getSafeString(R.string.txt_create_games_user_not_found_desc));
    }
}
