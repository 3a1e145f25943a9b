/*
 * Holds a profile's fixed identity fields plus three mutable friend lists: friends,
 * taggableFriends, and allFriends, which mergeFriendLists rebuilds by joining the other two. Every
 * method that touches a list is synchronized on the instance. Setters copy only the non-null
 * entries into the internal lists, and readers return new lists or arrays, so callers never
 * receive an internal list. The parse tasks call setFriends or setTaggableFriends and then
 * mergeFriendLists, so findFriendById and the all-friends readers see the combined list.
 */
package com.meldelix.scramble;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialProfile
{

    private final String firstName;
    private final String id;
    /**
     * Combined list read by findFriendById, getAllFriendCount and getAllFriendsCopy; setAllFriends
     * replaces it and mergeFriendLists rebuilds it.
     */
    private List<FacebookFriend> allFriends;
    private final String lastName;
    private final String email;
    private final int coverPhotoOffset;
    private final String coverPhotoUrl;
    private List<PictureFriend> taggableFriends;
    private List<FacebookFriend> friends;

    public SocialProfile(String profileId, String givenName, String familyName, String emailAddress, String coverUrl, int coverOffset)
    {
        id = profileId;
        firstName = givenName;
        lastName = familyName;
        email = emailAddress;
        coverPhotoUrl = coverUrl;
        friends = new ArrayList<>();
        allFriends = new ArrayList<>();
        taggableFriends = new ArrayList<>();
        coverPhotoOffset = coverOffset;
    }

    public String getFullName()
    {
        // A null part is appended as the text null, so a missing last name gives "Jo null".
        return (new StringBuilder()).append(firstName).append(" ").append(lastName).toString();
    }

    public String getId()
    {
        return id;
    }

    public String getEmail()
    {
        return email;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public String getCoverPhotoUrl()
    {
        return coverPhotoUrl;
    }

    public int getCoverPhotoOffset()
    {
        return coverPhotoOffset;
    }

    /**
     * Copies entries one by one under the lock, so later setFriends calls do not change the
     * returned list; the friend objects themselves are shared.
     */
    public synchronized List<FacebookFriend> getFriendsCopy()
    {
        int count = friends.size();
        List<FacebookFriend> list = new ArrayList<>(count);
        for(int j = 0; j < count; j++)
            list.add(friends.get(j));
        return list;
    }

    /**
     * Returns each friend's getId() in list order; no friends gives an empty array.
     */
    public synchronized String[] getFriendNames()
    {
        int count = friends.size();
        String ids[] = new String[count];
        for(int j = 0; j < count; j++)
        {
            FacebookFriend friend = friends.get(j);
            ids[j] = friend.getId();
        }
        return ids;
    }

    /**
     * Keeps only the non-null entries of list: a null list just empties allFriends, and [a, null,
     * b] leaves two entries.
     */
    public synchronized void setAllFriends(List<FacebookFriend> list)
    {
        allFriends.clear();
        int count = list == null ? 0 : list.size();
        for(int j = 0; j < count; j++)
            if(list.get(j) != null)
                allFriends.add(list.get(j));
    }

    public synchronized List<PictureFriend> getTaggableFriendsCopy()
    {
        int count = taggableFriends.size();
        List<PictureFriend> list = new ArrayList<>(count);
        for(int j = 0; j < count; j++)
            list.add(taggableFriends.get(j));
        return list;
    }

    public synchronized int getAllFriendCount()
    {
        return allFriends.size();
    }

    public synchronized List<FacebookFriend> getAllFriendsCopy()
    {
        int count = allFriends.size();
        List<FacebookFriend> list = new ArrayList<>(count);
        for(int j = 0; j < count; j++)
            list.add(allFriends.get(j));
        return list;
    }

    /**
     * Searches allFriends, not friends, so an id is found only after mergeFriendLists or
     * setAllFriends has filled it. Null or empty ids return null without searching.
     */
    public synchronized FacebookFriend findFriendById(String friendId)
    {
        if(!TextUtils.isEmpty(friendId))
        {
            for(FacebookFriend friend : allFriends)
            {
                if(friendId.equals(friend.getId()))
                    return friend;
            }
        }
        return null;
    }

    public synchronized int getFriendCount()
    {
        return friends.size();
    }

    public synchronized int getTaggableFriendCount()
    {
        return taggableFriends.size();
    }

    public synchronized void setFriends(List<FacebookFriend> list)
    {
        friends.clear();
        int count = list == null ? 0 : list.size();
        for(int j = 0; j < count; j++)
            if(list.get(j) != null)
                friends.add(list.get(j));
    }

    public synchronized void setTaggableFriends(List<PictureFriend> list)
    {
        taggableFriends.clear();
        int count = list == null ? 0 : list.size();
        for(int j = 0; j < count; j++)
            if(list.get(j) != null)
                taggableFriends.add(list.get(j));
    }

    public synchronized String[] getTaggableFriendNames()
    {
        int count = taggableFriends.size();
        String ids[] = new String[count];
        for(int j = 0; j < count; j++)
        {
            PictureFriend friend = taggableFriends.get(j);
            ids[j] = friend.getId();
        }
        return ids;
    }

    /**
     * Joins the lists without removing duplicates: 3 friends and 2 taggable friends give 5
     * entries, even if one id appears in both.
     */
    public synchronized void mergeFriendLists()
    {
        allFriends.clear();
        allFriends.addAll(friends);
        allFriends.addAll(taggableFriends);
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append("<").append(getClass().getSimpleName()).append(": ").append(id).append(" - '").append(firstName).append(" ").append(lastName).append("' (").append(email).append(")>").toString();
    }
}
