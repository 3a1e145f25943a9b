/*
 * Opens a session from a Google token. GoogleAccessTokenParameters describes a POST to
 * sessions/create with no body, and addCustomHeaders puts the token in a request header. The JSON
 * reply becomes a WFUser through the inherited UserRequest parsing. Status codes 400, 401, 404,
 * 409 and 412 map to login error codes, and every other code is left to the inherited mapping.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.net.HttpURLConnection;

public class GoogleAccessTokenCommand
    extends UserRequest
{
    private final String googleToken;
    
    public GoogleAccessTokenCommand(final Context context, final String googleToken, final RemoteCallback<WFUser> remoteCallback) {
        super(context, remoteCallback);
        this.googleToken = googleToken;
    }
    
    @Override
    protected RemoteServiceRequest getParameters() {
        return new GoogleAccessTokenParameters(this);
    }
    
    @Override
    protected void addCustomHeaders(final HttpURLConnection httpURLConnection) {
        // The inherited headers are added first and the token header is set after them, so it
        // replaces any X-Access-Google-Token value they set.
        super.addCustomHeaders(httpURLConnection);
        httpURLConnection.setRequestProperty("X-Access-Google-Token", this.googleToken);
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
