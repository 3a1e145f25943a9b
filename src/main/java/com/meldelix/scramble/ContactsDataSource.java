package com.meldelix.scramble;

import java.util.Date;

/**
 * Rows of the Facebook contacts list: letter headers and friends, for the playing or the invite
 * list.
 */
public interface ContactsDataSource {
    FacebookFriend getProfileAt(int position, boolean playing);

    int getCount(boolean playing);

    String getSectionName(int position, boolean playing);

    boolean isSection(int position, boolean playing);

    Date getLastInviteDate(FacebookFriend profile);

    boolean canInvite(FacebookFriend profile);

    boolean canLoadMore(boolean playing);
}
