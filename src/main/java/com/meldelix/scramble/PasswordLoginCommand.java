/*
 * Logs in with a login and password. PasswordLoginParameters posts a JSON login_request to
 * sessions/create. The reply is parsed into a WFUser whose encoded credentials combine the reply's
 * e-mail address with the password kept here. It does not override addAuthHeaders, so the
 * inherited auth headers are still added. Status codes 400, 401, 404, 409 and 412 get login error
 * codes, and other codes use the inherited mapping.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

public class PasswordLoginCommand
    extends UserRequest
{
    final String login;
    final String password;
    
    @Override
    protected WFUser parseJson(final JsonObject jsonObject) {
        return this.parseUser(jsonObject);
    }
    
    public PasswordLoginCommand(final Context context, final String login, final String password, final RemoteCallback<WFUser> remoteCallback) {
        super(context, remoteCallback);
        this.login = login;
        this.password = password;
    }
    
    @Override
    protected RemoteServiceRequest getParameters() {
        return new PasswordLoginParameters(this);
    }
    
    @Override
    protected WFUser parseUser(final JsonObject jsonObject) {
        final WFUser user = super.parseUser(jsonObject);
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
