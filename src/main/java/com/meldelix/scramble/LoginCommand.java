/*
 * Logs in with a login and password. LoginParameters builds a POST to sessions/create that carries
 * device parameters and a JSON login_request body. The JSON reply is parsed into a WFUser, and its
 * encoded credentials are set from the password kept here. The empty addAuthHeaders means no
 * inherited auth headers are added, so the credentials travel only in the body. Unlike
 * PasswordLoginCommand, it also maps 417 to PasswordNotSet.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.net.HttpURLConnection;

public class LoginCommand
    extends UserRequest
{
    final String login;
    final String password;
    
    @Override
    protected WFUser parseJson(final JsonObject jsonObject) {
        return this.parseUser(jsonObject);
    }
    
    public LoginCommand(final Context context, final String login, final String password, final RemoteCallback<WFUser> remoteCallback) {
        super(context, remoteCallback);
        this.login = login;
        this.password = password;
    }
    
    @Override
	protected void addAuthHeaders(HttpURLConnection connection) {
	}
    
    @Override
    protected RemoteServiceRequest getParameters() {
        return new LoginParameters(this);
    }
    
    @Override
    protected WFUser parseUser(final JsonObject jsonObject) {
        final WFUser user = super.parseUser(jsonObject);
        // Uses the e-mail address from the reply, not the login field, paired with the password
        // held on this command.
        user.setEncodedAuthentication(user.getEmailAddress(), this.password);
        return user;
    }
    
    @Override
    protected WFRemoteServiceErrorCode mapErrorCode(final int statusCode) {
        switch (statusCode) {
            default: {
                return super.mapErrorCode(statusCode);
            }
            case 404: {
                return WFRemoteServiceErrorCode.UserNotFound;
            }
            case 417: {
                return WFRemoteServiceErrorCode.PasswordNotSet;
            }
            case 409: {
                return WFRemoteServiceErrorCode.UnactivatedAccount;
            }
            case 412: {
                return WFRemoteServiceErrorCode.UsernameAlreadyExists;
            }
            case 401: {
                return WFRemoteServiceErrorCode.IncorrectPassword;
            }
            case 400: {
                return WFRemoteServiceErrorCode.LoginFailed;
            }
        }
    }
}
