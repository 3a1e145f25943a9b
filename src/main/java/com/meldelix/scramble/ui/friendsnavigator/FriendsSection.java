/*
 * Holds one named group of friend entries and its type code, one of the three FRIENDS_SECTION_
 * values; FRIENDS_SECTION_TOTAL is their count. The adapter reads the name for a header and walks
 * the entries by index.
 */
package com.meldelix.scramble.ui.friendsnavigator;

import java.util.List;

public class FriendsSection {

    private String mName;
    private List<FriendsListRowData> mList;
    private int mType;

    public static final int FRIENDS_SECTION_FRIENDS = 0;
    public static final int FRIENDS_SECTION_RECENT_OPPONENTS = 1;
    public static final int FRIENDS_SECTION_OTHERS = 2;
    public static final int FRIENDS_SECTION_TOTAL = 3;

    public FriendsSection(String name, int type, List<FriendsListRowData> inputList) {
        mName = name;
        mType = type;
        mList = inputList;
    }

    public String getName() {
        return mName;
    }

    /**
     * Delegates to the list given to the constructor, which is stored as passed rather than
     * copied.
     */
    public int getFriendsCount() {
        return mList.size();
    }

    public FriendsListRowData getItem(int i) {
        return mList.get(i);
    }

    public int getSectionType() {
        return mType;
    }
}
