package com.meldelix.scramble.ui.gamelist;

import android.view.View;

class GameListAdapter$3 implements View.OnClickListener {
   final /* synthetic */ GameListAdapter this$0;
   final /* synthetic */ GameListBuilder.GameRowDataSectionHeader val$data;

   GameListAdapter$3(GameListAdapter adapter, GameListBuilder.GameRowDataSectionHeader header) {
      this.this$0 = adapter;
      this.val$data = header;
   }

   @Override
   public void onClick(View view) {
      // Turns the button one full counter-clockwise spin over 400 ms, then hands the click to the
      // header.
      view.animate().rotationBy(-360.0F).setDuration(400L);
      // Passes the adapter itself, so the header can act on the list it belongs to.
      this.val$data.onRightButtonClicked(this.this$0);
   }
}
