/*
 * Declares the three hooks a command calls when it finishes. ScrambleRemoteCommand always passes 0
 * as requestId.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

public abstract class RemoteCallback<Result extends Object> {
   public abstract void onComplete(int requestId, Result result);

   public abstract void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage);

   public abstract void onPostExecute(int requestId, int firstValue, int secondValue, boolean firstFlag, boolean secondFlag, Result result);
}
