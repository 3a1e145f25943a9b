/*
 * On any touch of the daily challenge half of a quick game cell, records it as last touched and
 * swaps the backgrounds, giving this half the cell drawable and the tournament half the blue
 * colour.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.MotionEvent;
import android.view.View;

import com.meldelix.scramble.paid.R;

class QuickGameDailyChallengeTouchListener implements View.OnTouchListener {
   final GameListAdapter gameListAdapter;
   final QuickGameViewHolder viewHolder;

   QuickGameDailyChallengeTouchListener(GameListAdapter adapter, QuickGameViewHolder holder) {
      this.gameListAdapter = adapter;
      this.viewHolder = holder;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      // State 1 records that this side was touched last. QuickGameTournamentTouchListener is the
      // mirror image and sets 2.
      this.gameListAdapter.lastViewClickedState = 1;
      this.viewHolder.dcContainer.setBackgroundResource(R.drawable.quick_game_cell_bg);
      this.viewHolder.tournamentContainer.setBackgroundResource(R.color.player_one_blue);
      // Returning false leaves the event unconsumed, so the view's own click handling still
      // receives it.
      return false;
   }
}
