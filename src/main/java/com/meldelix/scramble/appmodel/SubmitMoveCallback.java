/*
 * Handles the server's reply to submitting one local move. On success, onPostExecute passes the
 * response to the game center's moveSubmitOnComplete, while onComplete does nothing. On failure,
 * the error becomes an app error code and message. An invalid move or an unknown error deletes the
 * local move and stops retries. Other failures resubmit the same move with a higher retry count
 * until the limit, and are then reported through moveSubmitOnError.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

class SubmitMoveCallback extends WFDefaultRemoteServiceCallback<WFMove, Void> {
  final ScrambleGameCenter gameCenter;
  final WFMove localMove;
  final boolean shouldRetry;
  final long pGameId;
  /**
   * Each resubmit passes this count plus one, which bounds the retries below.
   */
  final int retryCount;

  SubmitMoveCallback(final ScrambleGameCenter gameCenter, final Context context, final WFCallback wfCallback, final WFMove localMove, final boolean shouldRetry, final int retryCount, final long pGameId) {
    super(context, wfCallback);
    this.gameCenter = gameCenter;
    this.localMove = localMove;
    this.shouldRetry = shouldRetry;
    this.retryCount = retryCount;
    this.pGameId = pGameId;
  }

  @Override
  public void onComplete(final int requestID, final WFMove response) {
  }

  @Override
  public void onError(int requestID, final WFRemoteServiceErrorCode error, final String errorMessage) {
    // Copied to a local so the error cases can turn retry off without touching the field.
    boolean shouldRetry = this.shouldRetry;
    boolean moveDeleted = false;
    WFAppModelErrorCode errorCode;
    String message;
    // NoConnection, InternalServerError, Timeout and UnauthorizedAccess keep the local move and
    // leave the retry flag as given.
    if (error == WFRemoteServiceErrorCode.NoConnection) {
      errorCode = WFAppModelErrorCode.NoConnection;
      message = String.format(this.mContext.getString(R.string.error_message_internet_connection_required_message), ScrambleApplication.getInstance().getApplicationName());
    } else if (error == WFRemoteServiceErrorCode.InternalServerError) {
      errorCode = WFAppModelErrorCode.UnknownServerFailure;
      message = this.mContext.getString(R.string.error_message_remote_service_command_unknown_server_error);
    } else if (error == WFRemoteServiceErrorCode.Timeout) {
      errorCode = WFAppModelErrorCode.Timeout;
      message = this.mContext.getString(R.string.error_message_remote_service_command_timeout);
    } else if (error == WFRemoteServiceErrorCode.UnauthorizedAccess) {
      errorCode = WFAppModelErrorCode.UnauthorizedAccess;
      message = this.mContext.getString(R.string.error_message_remote_service_command_access_unauthorized);
    } else if (error == WFRemoteServiceErrorCode.InvalidMove) {
      errorCode = WFAppModelErrorCode.InvalidMove;
      message = this.mContext.getString(R.string.error_message_move_send_invalid);
      this.gameCenter.deleteMoveFromGame(this.localMove);
      shouldRetry = false;
      // moveDeleted is true exactly when the local move was deleted above.
      moveDeleted = true;
    } else {
      errorCode = WFAppModelErrorCode.UnexpectedFailure;
      message = this.mContext.getString(R.string.error_message_remote_service_command_unknown_error);
      this.gameCenter.deleteMoveFromGame(this.localMove);
      shouldRetry = false;
      moveDeleted = true;
    }
    // Example: a Timeout at retryCount 2 resubmits with 3, while one at retryCount 3 reports the
    // error instead. A deleted move is never resubmitted, because retry is off for it.
    if (shouldRetry && this.retryCount < 3) {
      // ThreadMode.CurrentThread runs the resubmit on the thread handling this error, and the
      // return skips the error report for this attempt.
      this.gameCenter.submitMoveToServer(this.pGameId, ThreadMode.CurrentThread, this.localMove, this.retryCount + 1, true);
      return;
    }
    // moveDeleted tells the game center whether the local move is already gone.
    this.gameCenter.moveSubmitOnError(this.localMove, errorCode, message, moveDeleted);
  }

  @Override
  public void onPostExecute(final int requestID, final WFMove response) {
    this.gameCenter.moveSubmitOnComplete(response, this.localMove, this.shouldRetry);
  }
}
