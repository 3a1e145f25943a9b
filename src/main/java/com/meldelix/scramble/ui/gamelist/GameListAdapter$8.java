package com.meldelix.scramble.ui.gamelist;

import android.view.View;

import com.meldelix.scramble.datamodel.WFUser;

class GameListAdapter$8 implements View.OnClickListener {
   final /* synthetic */ GameListAdapter this$0;
   final /* synthetic */ WFUser val$user;

   GameListAdapter$8(GameListAdapter adapter, WFUser user) {
      this.this$0 = adapter;
      this.val$user = user;
   }

   @Override
   public void onClick(View view) {
      // Opens the profile of the user captured when this listener was created, not whoever the row
      // shows at click time.
      this.this$0.mGameListAdapterDelegate.showUserProfile(this.val$user);
   }
}
