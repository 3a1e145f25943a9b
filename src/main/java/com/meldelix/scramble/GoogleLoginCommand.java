/*
 * Logs in with an access token held on the command. AccessTokenLoginParameters describes the
 * request, and the reply becomes a WFUser through the inherited UserRequest parsing. The empty
 * addAuthHeaders override stops the inherited version from running for this request. mapErrorCode
 * gives five status codes login meanings.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.net.HttpURLConnection;

public class GoogleLoginCommand
    extends UserRequest
{
    final String accessToken;
    
    public GoogleLoginCommand(Context context, String accessToken, RemoteCallback<WFUser> callback)
    {
        super(context, callback);
        this.accessToken = accessToken;
    }
    
    @Override
    protected void addAuthHeaders(HttpURLConnection connection) {}
    
    @Override
    protected RemoteServiceRequest getParameters()
    {
        return new AccessTokenLoginParameters(this);
    }
    
    @Override
    protected WFRemoteServiceErrorCode mapErrorCode(int statusCode)
    {
        switch (statusCode)
        {
        // default is written first, but it only handles codes that match no case label.
        default: 
            return super.mapErrorCode(statusCode);
        case 404: 
            return WFRemoteServiceErrorCode.UserNotFound;
        case 409: 
            return WFRemoteServiceErrorCode.UnactivatedAccount;
        case 412: 
            return WFRemoteServiceErrorCode.UsernameAlreadyExists;
        case 401: 
            return WFRemoteServiceErrorCode.IncorrectPassword;
        case 400: 
            return WFRemoteServiceErrorCode.LoginFailed;
        }
    }
}
