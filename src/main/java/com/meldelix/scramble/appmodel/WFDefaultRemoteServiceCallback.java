/*
 * Turns remote-service callbacks into app-model callbacks, which go to an optional WFCallback or
 * to subclass overrides. The six-argument onPostExecute saves server flags into the session and
 * then calls the two-argument overload. That overload unpacks the response into mUnpackedResult,
 * which onComplete later passes to onSuccess, so for a request onPostExecute must run before
 * onComplete. Service error codes are mapped to app-model codes with localized messages, and every
 * error goes through notifyCallbackOnError into onError(WFAppModelErrorCode, String).
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * ServiceResult is the type the remote command produces, and AppModelResult is the type handed to
 * onSuccess and the WFCallback.
 */
public abstract class WFDefaultRemoteServiceCallback<ServiceResult, AppModelResult> extends RemoteCallback<ServiceResult> {
  protected Context mContext;
  /**
   * May be null; onSuccess and onError check it before forwarding, so a null callback only means
   * nothing is forwarded unless a subclass overrides them.
   */
  public WFCallback<AppModelResult> mCallback;
  /**
   * Written by onPostExecute(int, ServiceResult) and read by onComplete; it is never cleared, so
   * it holds the most recent unpacked result.
   */
  private AppModelResult mUnpackedResult;
  
  public WFDefaultRemoteServiceCallback(Context context, WFCallback<AppModelResult> callback) {
    mCallback = callback;
    mContext = context;
  }
  
  /**
   * Without a WFCallback the subclass handles the result itself by overriding onSuccess and
   * onError(WFAppModelErrorCode, String), and unpackResponse.
   */
  public WFDefaultRemoteServiceCallback(Context context) {
    this(context, null);
  }
  
  /**
   * Uses the application instance as the context for resolving error strings and passes no
   * WFCallback.
   */
  public WFDefaultRemoteServiceCallback() {
    this(ScrambleApplication.getInstance());
  }
  
  public void onSuccess(AppModelResult result) {
    if (mCallback != null) {
      mCallback.onComplete(result);
    }
  }
  
  public void onError(WFAppModelErrorCode appModelErrorCode, String errorMessage) {
    if (mCallback != null) {
      mCallback.onError(appModelErrorCode, errorMessage);
    }
  }
  
  /**
   * Turns the service result into the app-model result; runs on the command's thread, before
   * onSuccess. The envelope is null: the commands hand on only their parsed result.
   */
  @SuppressWarnings("unchecked")
  public AppModelResult unpackResponse(List<ServiceResult> response, JSONObject envelope) {
    // Because of erasure the cast checks nothing here, so subclasses whose two type parameters
    // differ need to override this. A null or empty list gives null; from onPostExecute the list
    // always has one element, so the response itself is returned, which may be null.
    return (response == null || response.isEmpty()) ? null : (AppModelResult) response.get(0);
  }
  
  /**
   * Resolves the message through mContext, so a context is needed for every resource-based error
   * below.
   */
  protected void notifyCallbackOnError(WFAppModelErrorCode appModelErrorCode, int errorMessageResourceId) {
    notifyCallbackOnError(appModelErrorCode, mContext.getString(errorMessageResourceId));
  }
  
  /**
   * Both overloads end in onError(WFAppModelErrorCode, String), so a subclass overriding that one
   * method sees every mapped error.
   */
  protected void notifyCallbackOnError(WFAppModelErrorCode appModelErrorCode, String errorMessage) {
    onError(appModelErrorCode, errorMessage);
  }
  
  @Override
  public void onError(int requestID, WFRemoteServiceErrorCode error, String errorMessage) {
    // Except in the default branch, the service's errorMessage is ignored and a localized string
    // replaces it. Switching on a null error throws NullPointerException.
    switch (error) {
    case NoConnection:
      // The resource is a format string, filled with the application name.
      notifyCallbackOnError(WFAppModelErrorCode.NoConnection, String.format(mContext.getString(R.string.error_message_internet_connection_required_message), ScrambleApplication.getInstance().getApplicationName()));
      break;
    case InternalServerError:
      notifyCallbackOnError(WFAppModelErrorCode.UnknownServerFailure, R.string.error_message_remote_service_command_unknown_server_error);
      break;
    case Timeout:
      notifyCallbackOnError(WFAppModelErrorCode.Timeout, R.string.error_message_remote_service_command_timeout);
      break;
    case InternalClientError:
      // Uses the same generic text as the default branch.
      notifyCallbackOnError(WFAppModelErrorCode.UnexpectedFailure, R.string.error_message_remote_service_command_unknown_error);
      break;
    case UnauthorizedAccess:
      // Handle unauthorized API access.
      notifyCallbackOnError(WFAppModelErrorCode.UnauthorizedAccess, R.string.error_message_remote_service_command_access_unauthorized);
      break;
    case AccountMergeInProgress:
      notifyCallbackOnError(WFAppModelErrorCode.AccountMergeInProgress, R.string.error_message_remote_service_command_merge_in_progress);
      break;
    case UsernameAlreadyExists:
      notifyCallbackOnError(WFAppModelErrorCode.UsernameAlreadyExists, R.string.error_message_user_login_username_taken);
      break;
    default:
      // For unmapped codes, a non-null errorMessage is passed through as the message; otherwise the
      // generic unknown-error text is used.
      notifyCallbackOnError(WFAppModelErrorCode.UnexpectedFailure, (errorMessage == null) ? mContext.getString(R.string.error_message_remote_service_command_unknown_error) : errorMessage);
      break;
    }
  }
  
  @Override
  public void onComplete(int requestID, ServiceResult response) {
    // Ignores the response argument and delivers what onPostExecute stored, so onSuccess gets null
    // if no unpacking happened.
    onSuccess(mUnpackedResult);
  }
  
  @Override
  public void onPostExecute(int requestID, int remoteServiceVersion, int requiredClientVersion, boolean needHardReset, boolean regenDataDB, ServiceResult response) {
    // Only a positive value is stored; zero or a negative value leaves the session entry as it
    // was.
    if (remoteServiceVersion > 0) {
      Services.getSessionManager().putInt("MinimumClientVersion", remoteServiceVersion);
    }
    
    // These flags are only ever set to true here; nothing in this class clears them.
    if (needHardReset) {
      Services.getSessionManager().putBoolean("DbReset", true);
    }
    
    if (regenDataDB) {
      Services.getSessionManager().putBoolean("GameDbReset", true);
    }
    
    // Passing on to the overload keeps the session updates in place even when a subclass overrides
    // the two-argument version.
    onPostExecute(requestID, response);
  }
  
  public void onPostExecute(int requestID, ServiceResult response) {
    // The single response is wrapped in a one-element list, so the default unpackResponse returns
    // it unchanged.
    mUnpackedResult = unpackResponse(Collections.singletonList(response), null);
  }
}
