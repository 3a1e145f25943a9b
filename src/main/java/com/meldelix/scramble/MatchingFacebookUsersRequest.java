/*
 * Asks the server which players own the given Facebook ids and parses the returned users array
 * into WFUser objects. MatchingFacebookUsersParameters builds the GET request.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFUser;

import java.util.List;

/**
 * Looks up the players behind Facebook ids. The reply is a users array.
 */
public class MatchingFacebookUsersRequest extends BaseRemoteServiceCommand<List<WFUser>> {
    /**
     * Sent as one comma-joined query value, in array order.
     */
    final String[] facebookIds;

    public MatchingFacebookUsersRequest(Context context, String[] facebookIds, RemoteCallback<List<WFUser>> callback) {
        super(context, callback);
        this.facebookIds = facebookIds;
    }

    @Override
    protected List<WFUser> parseJsonArray(JsonArray array) {
        return WFUser.parseUsers(array);
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new MatchingFacebookUsersParameters(this);
    }
}
