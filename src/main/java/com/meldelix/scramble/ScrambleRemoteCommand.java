/*
 * Base for the app's remote commands. It adds auth and JSON headers, prefixes paths with the
 * account endpoint, and routes the finished result to a RemoteCallback. postExecuteOnCurrentThread
 * reports a success early. postExecuteOnCallbackThread reports the final outcome and decrements
 * the friends manager's pending count whether or not a callback is set.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.net.HttpURLConnection;

public abstract class ScrambleRemoteCommand<Result extends Object> extends RemoteServiceCommand<Result> {
   protected RemoteCallback<Result> callback;

   protected ScrambleRemoteCommand(Context context, RemoteCallback<Result> callback) {
      super(context);
      this.callback = callback;
   }

   /**
    * An endpoint of "abc" gives "/abc", which subclasses place between the base URL and their own
    * path.
    */
   final protected String getPathPrefix() {
      return "/".concat(ScrambleApplication.getInstance().getNetworkAccountEndpoint());
   }

   protected void addCustomHeaders(HttpURLConnection connection) {
      connection.addRequestProperty("Authorization", EosManager.getInstance().getGameToken());
      connection.addRequestProperty("Content-Type", "application/json");
   }

   /**
    * Once the callback is cleared, neither hook calls it any more, but postExecuteOnCallbackThread
    * still decrements the pending count.
    */
   public void postExecute() {
      this.callback = null;
   }

   public void postExecuteOnCallbackThread() {
      if(this.callback != null) {
         if(this.mErrorCode != 0) {
            // an unauthorized response drops the signed-in user
            if(this.mErrorCode == 401) {
               ManagerRegistry.getUserCenter().clearAuthenticatedUser(true);
            }

            // requestId is always 0, and the HTTP status is mapped to a WFRemoteServiceErrorCode
            // before it reaches the callback.
            this.callback.onError(0, RemoteServiceManager.mapHttpStatusToErrorCode(this.mErrorCode), this.mErrorMessage);
         } else {
            this.callback.onComplete(0, this.mResult);
         }
      }

      ManagerRegistry.getFriendsManager().decrementPendingRequests();
   }

   public void postExecuteOnCurrentThread() {
      if(this.callback != null && this.mErrorCode == 0) {
         this.callback.onPostExecute(0, 0, 0, false, false, this.mResult);
      }

   }
}
