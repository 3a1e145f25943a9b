/*
 * Handles a tap on a section header's right button: it spins the tapped view one full turn
 * backwards and passes the adapter to the header's row data to act on.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.View;

class SectionHeaderRightButtonClickListener implements View.OnClickListener {
   final GameListAdapter gameListAdapter;
   final GameListBuilder.GameRowDataSectionHeader data;

   SectionHeaderRightButtonClickListener(GameListAdapter adapter, GameListBuilder.GameRowDataSectionHeader header) {
      this.gameListAdapter = adapter;
      this.data = header;
   }

   @Override
   public void onClick(View view) {
      view.animate().rotationBy(-360.0F).setDuration(400L);
      this.data.onRightButtonClicked(this.gameListAdapter);
   }
}
