/*
 * Command that logs a user in. It hands the username to AccessTokenLoginParameters and turns HTTP
 * failure codes into login-specific error codes before falling back to UserRequest's mapping.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.net.HttpURLConnection;

public class LoginRequest extends UserRequest {
  final String username;
  /**
   * username is final. AccessTokenLoginParameters sends it as the access token.
   */
  public LoginRequest(Context context, String username, RemoteCallback<WFUser> callback) {
    super(context, callback);
    this.username = username;
  }
  @Override
  protected RemoteServiceRequest getParameters() {
    return new AccessTokenLoginParameters(this, username);
  }
  @Override
  protected WFRemoteServiceErrorCode mapErrorCode(int code) {
    WFRemoteServiceErrorCode result;
    switch (code) {
      case HttpURLConnection.HTTP_BAD_REQUEST: {
        result = WFRemoteServiceErrorCode.LoginFailed;
        return result;
      }
      case HttpURLConnection.HTTP_UNAUTHORIZED: {
        result = WFRemoteServiceErrorCode.IncorrectPassword;
        return result;
      }
      case HttpURLConnection.HTTP_NOT_FOUND: {
        result = WFRemoteServiceErrorCode.UserNotFound;
        return result;
      }
      case HttpURLConnection.HTTP_CONFLICT: {
        result = WFRemoteServiceErrorCode.UnactivatedAccount;
        return result;
      }
      case HttpURLConnection.HTTP_PRECON_FAILED: {
        result = WFRemoteServiceErrorCode.UsernameAlreadyExists;
        return result;
      }
    }
    return super.mapErrorCode(code);
  }
}
