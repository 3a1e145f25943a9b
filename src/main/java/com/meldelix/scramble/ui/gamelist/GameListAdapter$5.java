package com.meldelix.scramble.ui.gamelist;

import android.view.MotionEvent;
import android.view.View;

import com.meldelix.scramble.paid.R;

class GameListAdapter$5 implements View.OnTouchListener {
   final /* synthetic */ GameListAdapter this$0;
   final /* synthetic */ GameListAdapter$QuickGameViewHolder val$viewHolder;

   GameListAdapter$5(GameListAdapter adapter, GameListAdapter$QuickGameViewHolder holder) {
      this.this$0 = adapter;
      this.val$viewHolder = holder;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      // State 1 records that this side was touched last. GameListAdapter$7 is the mirror image and
      // sets 2.
      this.this$0.lastViewClickedState = 1;
      this.val$viewHolder.dcContainer.setBackgroundResource(R.drawable.quick_game_cell_bg);
      this.val$viewHolder.tournamentContainer.setBackgroundResource(R.color.player_one_blue);
      // Returning false leaves the touch unconsumed, so the views still receive their normal press
      // and click handling.
      return false;
   }
}
