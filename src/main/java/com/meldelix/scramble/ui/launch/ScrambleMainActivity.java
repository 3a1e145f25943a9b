package com.meldelix.scramble.ui.launch;

import android.net.Uri;

import com.meldelix.scramble.DeepLinkParam;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Analytics;

public class ScrambleMainActivity extends MainActivity {
   @Override
   protected final void handleLaunchUri(Uri intentData) {
      if(intentData != null) {
         String action = intentData.getQueryParameter(LaunchAction.getKey());
         String firstWidgetLaunch = intentData.getQueryParameter(DeepLinkParam.FromWidget.name());
         if(firstWidgetLaunch != null && Boolean.valueOf(firstWidgetLaunch).booleanValue()) {
            if(intentData.getQueryParameter(DeepLinkParam.GameId.name()) != null) {
               Analytics.getInstance().logEvent("flows", "widget", "click_game", null, null, null);
            } else if(action == null) {
               Analytics.getInstance().logEvent("flows", "widget", "click_logo", null, null, null);
            } else if(LaunchAction.GameCreate.matchesAction(action)) {
               Analytics.getInstance().logEvent("flows", "widget", "click_new_game", null, null, null);
            }
         }
      }

      // Users who have not finished the first-time experience go there first
      if(!ManagerRegistry.getNotificationManager().getUserPreferences().getHasFinishedGameBoardFTUE()) {
         // The parent routing is skipped entirely here, so the launch URI is not passed on to the
         // first-time experience.
         ManagerRegistry.getGameCenter().startFTUEGame(this);
      } else {
         super.handleLaunchUri(intentData);
      }

   }
}
