package com.meldelix.scramble;

import java.util.Comparator;

/**
 * A Facebook friend of the signed-in user: the Facebook id and the display name.
 */
public class FacebookFriend
{

    /**
     * Orders friends by name, ignoring case.
     */
    public static final Comparator<FacebookFriend> NAME_COMPARATOR = new Comparator<FacebookFriend>() {
        @Override
        public int compare(FacebookFriend a, FacebookFriend b)
        {
            return String.CASE_INSENSITIVE_ORDER.compare(a.getName(), b.getName());
        }
    };

    private final String id;
    private final String name;

    public FacebookFriend(String facebookId, String displayName)
    {
        id = facebookId;
        name = displayName == null ? "" : displayName;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
}
