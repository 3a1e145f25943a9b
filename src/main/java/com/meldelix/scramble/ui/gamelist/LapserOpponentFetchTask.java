/*
 * Fetches the opponent for a lapsed-player game row in the background. If a user comes back, it
 * stores the user on the row data and hands the row and view back to the adapter. If the result is
 * null, it asks the adapter to find a different opponent.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.View;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFUser;

class LapserOpponentFetchTask extends BackgroundTask<Long, WFUser> {
   final GameListAdapter gameListAdapter;
   final GameListBuilder.GameRowDataGame pGameRowData;
   final View pView;

   LapserOpponentFetchTask(GameListAdapter adapter, GameListBuilder.GameRowDataGame gameRowData, View view) {
      this.gameListAdapter = adapter;
      this.pGameRowData = gameRowData;
      this.pView = view;
   }

   @Override
   protected WFUser doInBackground(Long... userIds) {
      // Only the first id passed to execute is used; calling with no ids would fail here.
      return ManagerRegistry.getUserCenter().fetchGWFUser(userIds[0].longValue(), true);
   }

   @Override
   protected void onPostExecute(WFUser opponent) {
      // A null result is treated as "no usable opponent" and leads to a retry through the adapter,
      // not an error display.
      if(opponent != null) {
         this.pGameRowData.mOpponent = opponent;
         this.gameListAdapter.onLapserOpponentRetrieved(this.pGameRowData, this.pView);
      } else {
         this.gameListAdapter.retrieveNewLapserOpponent(this.pGameRowData, this.pView);
      }

   }
}
