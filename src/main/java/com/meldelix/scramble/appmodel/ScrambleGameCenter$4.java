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
class ScrambleGameCenter$4 extends WFDefaultRemoteServiceCallback<WFMove, Void> {
  final /* synthetic */ ScrambleGameCenter this$0;
  final /* synthetic */ WFMove val$localMove;
  final /* synthetic */ boolean val$shouldRetry;
  final /* synthetic */ long val$pGameId;
  final /* synthetic */ int val$retryCount;

  ScrambleGameCenter$4(final ScrambleGameCenter this$0, final Context context, final WFCallback wfCallback, final WFMove val$localMove, final boolean val$shouldRetry, final int val$retryCount, final long val$pGameId) {
    super(context, wfCallback);
    this.this$0 = this$0;
    this.val$localMove = val$localMove;
    this.val$shouldRetry = val$shouldRetry;
    this.val$retryCount = val$retryCount;
    this.val$pGameId = val$pGameId;
  }

  @Override
  public void onComplete(final int n, final WFMove wfMove) {
  }

  @Override
  public void onError(int n, final WFRemoteServiceErrorCode wfRemoteServiceErrorCode, final String s) {
    // NoConnection, InternalServerError, Timeout and UnauthorizedAccess keep the caller's retry
    // choice. InvalidMove and any other code delete the local move and never retry.
    boolean shouldRetry = this.val$shouldRetry;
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
      this.this$0.deleteMoveFromGame(this.val$localMove);
      shouldRetry = false;
      // b is true exactly when the local move was deleted above.
      b = true;
    } else {
      errorCode = WFAppModelErrorCode.UnexpectedFailure;
      string = this.mContext.getString(R.string.error_message_remote_service_command_unknown_error);
      this.this$0.deleteMoveFromGame(this.val$localMove);
      shouldRetry = false;
      b = true;
    }
    // A retry count that starts at 0 sends the move at most four times: the first try plus retries
    // at counts 1, 2 and 3.
    if (shouldRetry && this.val$retryCount < 3) {
      this.this$0.submitMoveToServer(this.val$pGameId, ThreadMode.CurrentThread, this.val$localMove, this.val$retryCount + 1, true);
      return;
    }
    // Reached only once retries are used up or not allowed, so the error is reported once per
    // submission.
    this.this$0.moveSubmitOnError(this.val$localMove, errorCode, string, b);
  }

  @Override
  public void onPostExecute(final int n, final WFMove wfMove) {
    // Completion work happens here, because onComplete does nothing.
    this.this$0.moveSubmitOnComplete(wfMove, this.val$localMove, this.val$shouldRetry);
  }
}
