package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

/**
 * Callback for submitting one local move. It retries up to three times when the caller allows it.
 */
class SubmitMoveCallback extends WFDefaultRemoteServiceCallback<WFMove, Void> {
  final ScrambleGameCenter gameCenter;
  final WFMove localMove;
  final boolean shouldRetry;
  final long pGameId;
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
  public void onComplete(final int n, final WFMove wfMove) {
  }

  @Override
  public void onError(int n, final WFRemoteServiceErrorCode wfRemoteServiceErrorCode, final String s) {
    // NoConnection, InternalServerError, Timeout and UnauthorizedAccess keep the caller's retry
    // choice. InvalidMove and any other code delete the local move and never retry.
    boolean shouldRetry = this.shouldRetry;
    boolean b = false;
    WFAppModelErrorCode errorCode;
    String string;
    if (wfRemoteServiceErrorCode == WFRemoteServiceErrorCode.NoConnection) {
      errorCode = WFAppModelErrorCode.NoConnection;
      string = String.format(this.mContext.getString(R.string.error_message_internet_connection_required_message), ScrambleApplication.getInstance().getApplicationName());
    } else if (wfRemoteServiceErrorCode == WFRemoteServiceErrorCode.InternalServerError) {
      errorCode = WFAppModelErrorCode.UnknownServerFailure;
      string = this.mContext.getString(R.string.error_message_remote_service_command_unknown_server_error);
    } else if (wfRemoteServiceErrorCode == WFRemoteServiceErrorCode.Timeout) {
      errorCode = WFAppModelErrorCode.Timeout;
      string = this.mContext.getString(R.string.error_message_remote_service_command_timeout);
    } else if (wfRemoteServiceErrorCode == WFRemoteServiceErrorCode.UnauthorizedAccess) {
      errorCode = WFAppModelErrorCode.UnauthorizedAccess;
      string = this.mContext.getString(R.string.error_message_remote_service_command_access_unauthorized);
    } else if (wfRemoteServiceErrorCode == WFRemoteServiceErrorCode.InvalidMove) {
      errorCode = WFAppModelErrorCode.InvalidMove;
      string = this.mContext.getString(R.string.error_message_move_send_invalid);
      this.gameCenter.deleteMoveFromGame(this.localMove);
      shouldRetry = false;
      // b is true exactly when the local move was deleted above.
      b = true;
    } else {
      errorCode = WFAppModelErrorCode.UnexpectedFailure;
      string = this.mContext.getString(R.string.error_message_remote_service_command_unknown_error);
      this.gameCenter.deleteMoveFromGame(this.localMove);
      shouldRetry = false;
      b = true;
    }
    // A retry count that starts at 0 sends the move at most four times: the first try plus retries
    // at counts 1, 2 and 3.
    if (shouldRetry && this.retryCount < 3) {
      this.gameCenter.submitMoveToServer(this.pGameId, ThreadMode.CurrentThread, this.localMove, this.retryCount + 1, true);
      return;
    }
    // Reached only once retries are used up or not allowed, so the error is reported once per
    // submission.
    this.gameCenter.moveSubmitOnError(this.localMove, errorCode, string, b);
  }

  @Override
  public void onPostExecute(final int n, final WFMove wfMove) {
    // Completion work happens here, because onComplete does nothing.
    this.gameCenter.moveSubmitOnComplete(wfMove, this.localMove, this.shouldRetry);
  }
}
