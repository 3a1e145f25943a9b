/*
 * On any touch of the tournament half of a quick game cell, records it as last touched and swaps
 * the backgrounds, giving this half the cell drawable and the daily challenge half the blue
 * colour.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.MotionEvent;
import android.view.View;

import com.meldelix.scramble.paid.R;

class QuickGameTournamentTouchListener implements View.OnTouchListener {
   final GameListAdapter gameListAdapter;
   final QuickGameViewHolder viewHolder;

   QuickGameTournamentTouchListener(GameListAdapter adapter, QuickGameViewHolder holder) {
      this.gameListAdapter = adapter;
      this.viewHolder = holder;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      // State 2 marks this side as last touched, and the two backgrounds are swapped relative to
      // QuickGameDailyChallengeTouchListener.
      this.gameListAdapter.lastViewClickedState = 2;
      this.viewHolder.tournamentContainer.setBackgroundResource(R.drawable.quick_game_cell_bg);
      this.viewHolder.dcContainer.setBackgroundResource(R.color.player_one_blue);
      // Returning false leaves the event unconsumed, so the view's own click handling still
      // receives it.
      return false;
   }
}
