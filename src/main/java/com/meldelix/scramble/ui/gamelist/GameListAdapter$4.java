package com.meldelix.scramble.ui.gamelist;

import android.widget.ImageView;

import com.meldelix.scramble.ui.dailychallenge.DailyChallengeAnimations;

class GameListAdapter$4 implements Runnable {
   final /* synthetic */ GameListAdapter this$0;
   final /* synthetic */ ImageView val$curImageView;

   GameListAdapter$4(GameListAdapter adapter, ImageView imageView) {
      this.this$0 = adapter;
      this.val$curImageView = imageView;
   }

   @Override
   public void run() {
      // Runs the token animation on the image view captured when this task was built, not a later
      // one.
      DailyChallengeAnimations.animateDailyChallengeToken(this.val$curImageView, true, 1.25F, 1000L, null, null);
   }
}
