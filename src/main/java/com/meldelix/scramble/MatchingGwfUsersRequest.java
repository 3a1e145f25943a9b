package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFUser;

import java.util.List;

/**
 * Fetches users by id. With gwfIds set the ids are cross-game (gwf) ids. The reply is a users array.
 */
public class MatchingGwfUsersRequest extends BaseRemoteServiceCommand<List<WFUser>> {
    final java.util.Collection<Long> userIds;
    final boolean gwfIds;

    public MatchingGwfUsersRequest(Context context, java.util.Collection<Long> userIds, RemoteCallback<List<WFUser>> callback, boolean gwfIds) {
        super(context, callback);
        this.userIds = userIds;
        this.gwfIds = gwfIds;
    }

    @Override
    protected List<WFUser> parseJsonArray(JsonArray array) {
        return WFUser.parseUsers(array);
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new MatchingGwfUsersParameters(this);
    }
}
