package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.RedirectUrlResult;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

class GameListAdapter$CrossPlayViewHolder$2 extends RemoteCallback<RedirectUrlResult> {
   final /* synthetic */ GameListAdapter$CrossPlayViewHolder this$0;

   GameListAdapter$CrossPlayViewHolder$2(GameListAdapter$CrossPlayViewHolder holder) {
      this.this$0 = holder;
   }

   @Override
   public void onComplete(int requestCode, RedirectUrlResult redirectResult) {
      // Swaps in the redirect only while the first user still has the base URL that was requested.
      // A redirect arriving after the holder was rebound is ignored.
      if(this.this$0.mCrossPlayUsers.get(0).getGwfImageUrl().equals(redirectResult.baseUrl)) {
         this.this$0.mCrossPlayUsers.get(0).setGwfImageUrl(redirectResult.redirectUrl);
         this.this$0.mTileViewHolder.tile.setupForGwfUserImage(this.this$0.mCrossPlayUsers.get(0));
      }

   }

   @Override
   public void onError(int requestCode, WFRemoteServiceErrorCode errorCode, String message) {
      // Any lookup error falls back to a letter tile built from the first user's short display
      // name.
      GameListAdapter.configureLetterForGame(this.this$0.mTileViewHolder, this.this$0.mCrossPlayUsers.get(0).getShortDisplayName());
   }

   @Override
   public void onPostExecute(int requestCode, int first, int second, boolean firstFlag, boolean secondFlag, RedirectUrlResult redirectResult) {
   }
}
