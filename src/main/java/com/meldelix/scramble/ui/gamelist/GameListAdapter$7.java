package com.meldelix.scramble.ui.gamelist;

import android.view.MotionEvent;
import android.view.View;

import com.meldelix.scramble.paid.R;

class GameListAdapter$7 implements View.OnTouchListener {
   final /* synthetic */ GameListAdapter this$0;
   final /* synthetic */ GameListAdapter$QuickGameViewHolder val$viewHolder;

   GameListAdapter$7(GameListAdapter adapter, GameListAdapter$QuickGameViewHolder holder) {
      this.this$0 = adapter;
      this.val$viewHolder = holder;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      // State 2 marks this side as last touched, and the two backgrounds are swapped relative to
      // GameListAdapter$5.
      this.this$0.lastViewClickedState = 2;
      this.val$viewHolder.tournamentContainer.setBackgroundResource(R.drawable.quick_game_cell_bg);
      this.val$viewHolder.dcContainer.setBackgroundResource(R.color.player_one_blue);
      // Returns false so the touch still reaches the usual click handling.
      return false;
   }
}
