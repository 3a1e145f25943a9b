/*
 * Resolves the redirected image URL for the holder's first cross-play user. On success it stores
 * the final URL and redraws the tile image. On error it shows a letter tile built from the user's
 * short display name.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.RedirectUrlResult;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

class CrossPlayImageRedirectCallback extends RemoteCallback<RedirectUrlResult> {
   final CrossPlayViewHolder holder;

   CrossPlayImageRedirectCallback(CrossPlayViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public void onComplete(int requestCode, RedirectUrlResult redirectResult) {
      // The result is applied only while the user's image URL still equals the base URL that was
      // requested; if it has changed since, the stale redirect is dropped.
      if(this.holder.mCrossPlayUsers.get(0).getGwfImageUrl().equals(redirectResult.baseUrl)) {
         this.holder.mCrossPlayUsers.get(0).setGwfImageUrl(redirectResult.redirectUrl);
         this.holder.mTileViewHolder.tile.setupForGwfUserImage(this.holder.mCrossPlayUsers.get(0));
      }

   }

   @Override
   public void onError(int requestCode, WFRemoteServiceErrorCode errorCode, String message) {
      GameListAdapter.configureLetterForGame(this.holder.mTileViewHolder, this.holder.mCrossPlayUsers.get(0).getShortDisplayName());
   }

   @Override
   public void onPostExecute(int requestCode, int first, int second, boolean firstFlag, boolean secondFlag, RedirectUrlResult redirectResult) {
   }
}
