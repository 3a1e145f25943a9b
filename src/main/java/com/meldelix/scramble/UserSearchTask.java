package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;

/**
 * Looks a user up on the server by name off the UI thread; the callback gets the user, or null
 * when no user has that name.
 */
public class UserSearchTask extends BackgroundTask<String, WFUser> {
    private final WFCallback<WFUser> mCallback;

    public UserSearchTask(WFCallback<WFUser> callback) {
        mCallback = callback;
    }

    @Override
    protected WFUser doInBackground(String... names) {
        return ManagerRegistry.getUserCenter().searchUsers(names[0]);
    }

    @Override
    protected void onPostExecute(WFUser user) {
        mCallback.onComplete(user);
    }
}
