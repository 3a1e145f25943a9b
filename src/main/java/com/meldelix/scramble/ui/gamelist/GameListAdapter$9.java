package com.meldelix.scramble.ui.gamelist;

import android.view.View;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFUser;

class GameListAdapter$9 extends BackgroundTask<Long, WFUser> {
   final /* synthetic */ GameListAdapter this$0;
   final /* synthetic */ GameListBuilder.GameRowDataGame val$pGameRowData;
   final /* synthetic */ View val$pView;

   GameListAdapter$9(GameListAdapter adapter, GameListBuilder.GameRowDataGame gameRowData, View view) {
      this.this$0 = adapter;
      this.val$pGameRowData = gameRowData;
      this.val$pView = view;
   }

   @Override
   protected WFUser doInBackground(Long... userIds) {
      // Only the first id is used. Execute needs at least one id, or indexing userIds[0] throws.
      return ManagerRegistry.getUserCenter().fetchGWFUser(userIds[0].longValue(), true);
   }

   @Override
   protected void onPostExecute(WFUser opponent) {
      // On a successful fetch, stores the opponent on the row data before updating the view. When
      // nothing comes back, a new lapser opponent is requested for the same row and view.
      if(opponent != null) {
         this.val$pGameRowData.mOpponent = opponent;
         this.this$0.onLapserOpponentRetrieved(this.val$pGameRowData, this.val$pView);
      } else {
         this.this$0.retrieveNewLapserOpponent(this.val$pGameRowData, this.val$pView);
      }

   }
}
