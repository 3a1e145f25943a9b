/*
 * Click listener that asks the adapter's delegate to show the profile of the user it was built
 * with.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.View;

import com.meldelix.scramble.datamodel.WFUser;

class PlayingNowUserClickListener implements View.OnClickListener {
   final GameListAdapter gameListAdapter;
   final WFUser user;

   PlayingNowUserClickListener(GameListAdapter adapter, WFUser user) {
      this.gameListAdapter = adapter;
      this.user = user;
   }

   @Override
   public void onClick(View view) {
      this.gameListAdapter.mGameListAdapterDelegate.showUserProfile(this.user);
   }
}
