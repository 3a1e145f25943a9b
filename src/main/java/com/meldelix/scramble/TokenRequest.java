/*
 * Fetches the network token through TokenCommand and combines it with the current user's name and
 * email into Credentials for the callback.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFUser;

public class TokenRequest extends BaseRemoteServiceCommand {
    public TokenRequest(Context context, RemoteCallback callback) {
        super(context, callback);
    }

    @Override
    protected RemoteServiceRequest getParameters()
    {
        return new TokenCommand(this);
    }

    @Override
    protected Object parseJson(JsonObject jsonObject) {
        return parseToken(jsonObject);
    }

    protected Credentials parseToken(JsonObject json) {
        String userName = "";
        String emailAddress = "";

        String meldelixAccountId = "";
        String networkToken = "";
        String expiry = "";

        // A missing account id becomes the string -1 rather than an empty string.
        meldelixAccountId = JsonUtils.getStringOr(json, "meldelix_account_id", "-1");
        JsonObject elem = JsonUtils.getJsonObject(json, "network_token");
        // Without a network_token object, the token and expiry remain empty strings.
        if (elem != null)
        {
            networkToken = JsonUtils.getStringOrEmpty(elem, "token");
            expiry = JsonUtils.getStringOrEmpty(elem, "expiry");

        }

        WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        // With no current user, the name and email stay empty and Credentials are still built from
        // the token fields.
        if (currentUser != null) {

            emailAddress = currentUser.getEmailAddress();
            userName = currentUser.getName();
        }

        Credentials cred = new Credentials(userName, emailAddress, meldelixAccountId, expiry, networkToken);

        return cred;
    }
}
