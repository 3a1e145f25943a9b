/*
 * Logs in with an access token. TokenLoginParameters posts the token as JSON to sessions/create,
 * and the reply becomes a WFUser through the inherited parsing. Five status codes map to login
 * errors, and other codes fall back to the inherited mapping. Auth headers are left to the
 * inherited addAuthHeaders.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

public class TokenLoginCommand
  extends UserRequest
{
  final String accessToken;
  
  public TokenLoginCommand(Context context, String accessToken, RemoteCallback<WFUser> callback)
  {
    super(context, callback);
    this.accessToken = accessToken;
  }
  
  @Override
  protected RemoteServiceRequest getParameters()
  {
    return new TokenLoginParameters(this);
  }
  
  @Override
  protected WFRemoteServiceErrorCode mapErrorCode(int statusCode)
  {
    switch (statusCode)
    {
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
