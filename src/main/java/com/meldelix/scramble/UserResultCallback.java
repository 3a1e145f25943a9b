/*
 * Captures a WFUser result in an AtomicReference shared with whoever created the callback, so that
 * code can read the user after the command completes.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.concurrent.atomic.AtomicReference;

class UserResultCallback extends RemoteCallback<WFUser> {
   final RemoteServiceManager owner;
   final AtomicReference userHolder;

   UserResultCallback(RemoteServiceManager manager, AtomicReference holder) {
      this.owner = manager;
      this.userHolder = holder;
   }

   public void onComplete(int requestId, WFUser user) {
      this.storeUser(requestId, user);
   }

   public void onPostExecute(int requestId, int firstValue, int secondValue, boolean firstFlag, boolean secondFlag, WFUser user) {
      this.onPostExecuteUser(requestId, firstValue, secondValue, firstFlag, secondFlag, user);
   }

   public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {
   }

   public void onPostExecuteUser(int requestId, int firstValue, int secondValue, boolean firstFlag, boolean secondFlag, WFUser user) {
   }

   /**
    * A null user is stored as given. onError and onPostExecuteUser leave the holder alone, so
    * after a failure it keeps whatever it held before.
    */
   public void storeUser(int requestId, WFUser user) {
      this.userHolder.set(user);
   }
}
