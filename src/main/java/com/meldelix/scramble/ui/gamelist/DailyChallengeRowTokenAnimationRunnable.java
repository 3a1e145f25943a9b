/*
 * Runnable that starts the daily challenge token animation on one row's image view with fixed
 * arguments and no callbacks, so it can be posted to run later for that view.
 */
package com.meldelix.scramble.ui.gamelist;

import android.widget.ImageView;

import com.meldelix.scramble.ui.dailychallenge.DailyChallengeAnimations;

class DailyChallengeRowTokenAnimationRunnable implements Runnable {
   final GameListAdapter gameListAdapter;
   final ImageView curImageView;

   DailyChallengeRowTokenAnimationRunnable(GameListAdapter adapter, ImageView imageView) {
      this.gameListAdapter = adapter;
      this.curImageView = imageView;
   }

   @Override
   public void run() {
      DailyChallengeAnimations.animateDailyChallengeToken(this.curImageView, true, 1.25F, 1000L, null, null);
   }
}
