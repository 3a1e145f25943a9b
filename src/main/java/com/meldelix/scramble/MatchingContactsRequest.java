/*
 * Sends address-book emails and phone numbers to the server and turns the returned users array
 * into WFUser objects. MatchingContactsParameters supplies the method, the URL and the body, which
 * it gets by calling buildBody.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFUser;

import java.util.List;

/**
 * Looks up the players behind address-book emails and phone numbers. The reply is a users array.
 */
public class MatchingContactsRequest extends BaseRemoteServiceCommand<List<WFUser>> {
    final List<String> emails;
    final List<String> phones;

    public MatchingContactsRequest(Context context, List<String> emails, List<String> phones, RemoteCallback<List<WFUser>> callback) {
        super(context, callback);
        this.emails = emails;
        this.phones = phones;
    }

    @Override
    protected List<WFUser> parseJsonArray(JsonArray array) {
        return WFUser.parseUsers(array);
    }

    /**
     * Serializes both lists with Gson under fixed keys, so an empty phone list still goes out as
     * "phone_numbers":[] next to the emails array.
     */
    String buildBody() {
        JsonObject root = new JsonObject();
        root.add("emails", JsonUtils.createGson().toJsonTree(emails));
        root.add("phone_numbers", JsonUtils.createGson().toJsonTree(phones));
        return root.toString();
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new MatchingContactsParameters(this);
    }
}
