/*
 * Registers a new account. The command holds the sign-up fields, CreateUserParameters reads them
 * to build the POST request, and the JSON reply becomes a WFUser through parseJson and parseUser.
 * The password stays on the command, so parseUser can attach encoded credentials to the returned
 * user. mapErrorCode turns HTTP failures into app error codes, and it splits 412 by the length of
 * the name.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.net.HttpURLConnection;

public class CreateUserCommand
    extends UserRequest
{
    String login;
    String password;
    String name;
    String phoneNumber;
    
    /**
     * Sends the JSON reply through parseUser, so the override below that adds credentials runs for
     * every parsed reply.
     */
    @Override
    protected WFUser parseJson(final JsonObject jsonObject) {
        return this.parseUser(jsonObject);
    }
    
    public CreateUserCommand(final Context context, final String login, final String name, final String password, final String phoneNumber, final RemoteCallback<WFUser> remoteCallback) {
        super(context, remoteCallback);
        this.login = login;
        this.password = password;
        this.name = name;
        this.phoneNumber = phoneNumber;
    }
    
    @Override
	protected void addAuthHeaders(HttpURLConnection connection) {
	}
    
    @Override
    protected RemoteServiceRequest getParameters() {
        return new CreateUserParameters(this);
    }
    
    @Override
    protected WFUser parseUser(final JsonObject jsonObject) {
        // Credentials pair the e-mail address read from the reply with the password held on this
        // command.
        final WFUser user = super.parseUser(jsonObject);
        user.setEncodedAuthentication(user.getEmailAddress(), this.password);
        return user;
    }
    
    @Override
    protected WFRemoteServiceErrorCode mapErrorCode(final int statusCode) {
        WFRemoteServiceErrorCode wfRemoteServiceErrorCode = null;
        switch (statusCode) {
            // default is written first, but it only handles codes that match no case label.
            default: {
               wfRemoteServiceErrorCode = super.mapErrorCode(statusCode);
               break;
            }
            case 404: {
                return WFRemoteServiceErrorCode.UserNotFound;
            }
            case 409: {
                return WFRemoteServiceErrorCode.UnactivatedAccount;
            }
            case 412: {
                // A 412 is split by the name that was sent: a 41-character name gives
                // UsernameTooLong and a 40-character name gives UsernameAlreadyExists. name must
                // be non-null when a 412 arrives, since length() is called on it.
                if (this.name.length() > 40) {
                    wfRemoteServiceErrorCode = WFRemoteServiceErrorCode.UsernameTooLong;
                }
                else {
                    wfRemoteServiceErrorCode = WFRemoteServiceErrorCode.UsernameAlreadyExists;
                }
                break;
            }
            case 400: {
                return WFRemoteServiceErrorCode.LoginFailed;
            }
            case 401: {
                return WFRemoteServiceErrorCode.IncorrectPassword;
            }
        }
        return wfRemoteServiceErrorCode;
    }
}
