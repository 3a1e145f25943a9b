package com.meldelix.scramble.ui.friendsnavigator;

import android.content.Context;

import com.meldelix.scramble.FacebookFriend;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.datamodel.WFUser;

import java.util.Date;

/**
 * Either constructor can leave mUser null. The cell reads both fields directly.
 */
public class FriendsListRowData {
    public WFUser mUser;
    public FacebookFriend mFacebookUser;

    /**
     * Initialize a friends list cell from a {@link WFUser}.
     * @param user the {@link WFUser} for the cell.
     */
    public FriendsListRowData(WFUser user) {
        mUser = user;
    }

    /**
     * Initialize a friends list cell from a {@link FacebookFriend}.
     * @param facebookFriend the facebook friend of the cell.
     * @param user the {@link WFUser} if applicable, otherwise null.
     *             If user == null, this cell will be a facebook invite cell.
     */
    public FriendsListRowData(FacebookFriend facebookFriend, WFUser user) {
        this.mFacebookUser = facebookFriend;
        this.mUser = user;
    }

    /**
     * Get the name for the given cell.
     * This is prioritized in the order of user's name, facebook name, else null.
     * This method can return null.
     * @return the name for the given cell.
     */
    public String getName() {
        if (mUser != null) {
            return mUser.getName();
        } else if (mFacebookUser != null) {
            return mFacebookUser.getName();
        }

        return null;
    }

    /**
     * Get the display name for the given cell.
     * This is prioritized in the order of {@link UiUtils#getDisplayName(WFUser, Context)}, facebook name, else null.
     * This method can return null.
     * @param context android context.
     * @return the name for the given cell.
     */
    public String getDisplayName(Context context) {
        if (mUser != null) {
            return UiUtils.getDisplayName(mUser, context);
        } else if (mFacebookUser != null) {
            return mFacebookUser.getName();
        }

        return null;
    }

    /**
     * Get the time the user last played the game in this cell.
     * This method can return null.
     * @return the last active date or null if not applicable.
     */
    public Date getLastGameActiveDate() {
        return mUser != null ? mUser.getLastGameActiveDate() : null;
    }

    /**
     * Get the facebook id for the given cell.
     * This is prioritized in the order of facebook friend, user's facebook id, else null.
     * This method can return null.
     * @return the facebook id for the given cell or null if doesn't exist.
     */
    public String getFacebookId() {
        if (mFacebookUser != null) {
            return mFacebookUser.getId();
        } else if (mUser != null) {
            return mUser.getFacebookId();
        } else {
            return null;
        }
    }

    /**
     * Is this cell a facebook friend that you can invite?
     * @return true if facebook friend that you can invite.
     */
    public boolean isInvitableFacebookFriend() {
        return mUser == null;
    }
}
