/*
 * Runs the daily challenge token animation, with the same fixed arguments each time, on the image
 * view captured at construction.
 */
package com.meldelix.scramble.ui.gamelist;

import android.widget.ImageView;

import com.meldelix.scramble.ui.dailychallenge.DailyChallengeAnimations;

class QuickGameTokenAnimationRunnable implements Runnable {
   final GameListAdapter gameListAdapter;
   /**
    * Final, so repeated runs always animate this same view.
    */
   final ImageView curImageView;

   QuickGameTokenAnimationRunnable(GameListAdapter adapter, ImageView imageView) {
      this.gameListAdapter = adapter;
      this.curImageView = imageView;
   }

   @Override
   public void run() {
      // Same animation call as DailyChallengeRowTokenAnimationRunnable, on the image view captured
      // at construction.
      DailyChallengeAnimations.animateDailyChallengeToken(this.curImageView, true, 1.25F, 1000L, null, null);
   }
}
