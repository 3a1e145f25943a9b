/*
 * Extends the framework's main activity with widget-launch analytics, a first-time-experience gate
 * in front of launch routing, and two screen helpers. routeLaunch logs which widget element opened
 * the app, then either starts the first-time flow or hands the deep link to the parent class.
 */
package com.meldelix.scramble.ui.launch;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;

import com.meldelix.scramble.AppComponent;
import com.meldelix.scramble.DeepLinkParam;
import com.meldelix.scramble.ui.ftue.FtueActivity;
import com.meldelix.scramble.ui.gamescore.GameScoreFragment;
import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.FrameworkPlayerManager;
import com.meldelix.scramble.ui.launch.MainActivity.LaunchAction;
import com.meldelix.wfframework.ui.launch.MainActivity;

public class ScrambleMainActivity extends MainActivity {
   /**
    * Logs only when the FromWidget parameter parses as true. A game id takes precedence over the
    * action, no action means the logo, and actions other than game creation are not logged. When
    * the first-time flow starts, super.routeLaunch is skipped, so the deep link is not routed.
    */
   @Override
   protected final void routeLaunch(Uri intentData) {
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
      if(!FrameworkPlayerManager.getInstance().getUserSettings().isFtueComplete()) {
         this.startActivity(new Intent(this, FtueActivity.class));
      } else {
         super.routeLaunch(intentData);
      }

   }

   public final void showMainFragment() {
      AppComponent.getInstance();
      this.setMainFragment(AppComponent.createPostLoginFragment());
   }

   public final void onItemSelected(int position) {
   }

   /**
    * Adds the score fragment over the current content instead of replacing it, and puts the
    * transaction on the back stack so Back removes it.
    */
   public final void showGameScore() {
      GameScoreFragment gameScoreFragment = new GameScoreFragment();
      FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
      ft.addToBackStack(null);
      ft.add(mDisplayFragmentFrame, gameScoreFragment).commit();
   }
}
