/*
 * Requests a merge preview from the login, password and token held here. MergePreviewParameters
 * sends these fields form-encoded and expects a JSON array back. parseJsonArray turns that array
 * into a two-element list of WFUser that holds just the id, login and name, and this list is the
 * result. Status 401 and 412 both become ValidationFailed, and other codes fall back to the
 * inherited mapping.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.ArrayList;
import java.util.List;

public class MergePreviewCommand
    extends BaseRemoteServiceCommand
{
    final String login;
    final String password;
    final String token;
    
    /**
     * Declared to return Object, but the value is the ArrayList<WFUser> from parseUsers, which
     * matches the callback's List<WFUser> type.
     */
    @Override
    protected Object parseJsonArray(final JsonArray jsonArray) {
        return this.parseUsers(jsonArray);
    }
    
    public MergePreviewCommand(final Context context, final String login, final String password, final String token, final RemoteCallback<List<WFUser>> remoteCallback) {
        super(context, remoteCallback);
        this.login = login;
        this.password = password;
        this.token = token;
    }
    
    @Override
    protected RemoteServiceRequest getParameters() {
        return new MergePreviewParameters(this);
    }
    
    /**
     * Reads only elements 0 and 1. An array with fewer than two elements throws
     * IndexOutOfBoundsException, and any further elements are ignored. Each element must be an
     * object with id, login and name. Every other WFUser constructor argument is passed as null or
     * -1.
     */
    protected ArrayList<WFUser> parseUsers(final JsonArray jsonArray) {
        final JsonObject firstObject = jsonArray.get(0).getAsJsonObject();
        final long firstId = firstObject.get("id").getAsLong();
        final String firstLogin = firstObject.get("login").getAsString();
        final String firstName = firstObject.get("name").getAsString();
        final WFUser firstUser = new WFUser(firstId, firstLogin, firstName, null, null, null, null, null, null, null, null, null, null, null, null, -1, null, null, null);
        final JsonObject secondObject = jsonArray.get(1).getAsJsonObject();
        final long secondId = secondObject.get("id").getAsLong();
        final String secondLogin = secondObject.get("login").getAsString();
        final String secondName = secondObject.get("name").getAsString();
        final WFUser secondUser = new WFUser(secondId, secondLogin, secondName, null, null, null, null, null, null, null, null, null, null, null, null, -1, null, null, null);
        final ArrayList<WFUser> list = new ArrayList<WFUser>(2);
        list.add(firstUser);
        list.add(secondUser);
        return list;
    }
    
    @Override
    protected WFRemoteServiceErrorCode mapErrorCode(final int statusCode) {
        switch (statusCode) {
            default: {
                return super.mapErrorCode(statusCode);
            }
            case 401:
            case 412: {
                return WFRemoteServiceErrorCode.ValidationFailed;
            }
        }
    }
}
