package com.meldelix.scramble;

import com.meldelix.scramble.datamodel.WFUser;

/**
 * A user suggested as the next opponent.
 */
public class SuggestedFriend {
    public final WFUser user;

    public SuggestedFriend(WFUser user) {
        this.user = user;
    }
}
