package com.meldelix.scramble.ui.gamelist;

import android.widget.ImageView;

import com.meldelix.scramble.ui.dailychallenge.DailyChallengeAnimations;

class GameListAdapter$6 implements Runnable {
   final /* synthetic */ GameListAdapter this$0;
   final /* synthetic */ ImageView val$curImageView;

   GameListAdapter$6(GameListAdapter adapter, ImageView imageView) {
      this.this$0 = adapter;
      this.val$curImageView = imageView;
   }

   @Override
   public void run() {
      // Same animation call as GameListAdapter$4, on the image view captured at construction.
      DailyChallengeAnimations.animateDailyChallengeToken(this.val$curImageView, true, 1.25F, 1000L, null, null);
   }
}
