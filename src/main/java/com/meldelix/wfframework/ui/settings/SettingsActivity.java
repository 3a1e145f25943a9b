/*
 * Hosts the settings fragment and acts as its SettingsHost, opening each destination screen on
 * request. Every open method asks ActivityFactory for the target activity class at call time and
 * starts it with an explicit Intent. This activity is not finished, so it stays below the new
 * screen.
 */
package com.meldelix.wfframework.ui.settings;

import android.content.Intent;
import android.os.Bundle;

import com.meldelix.scramble.ActivityFactory;
import com.meldelix.scramble.AppComponent;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.SettingsHost;

public class SettingsActivity extends BaseActivity implements SettingsHost {
   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(getActivityLayoutId());
      loadInitialFragment();
   }

   @Override protected final BaseFragment newFragment() {
      return AppComponent.getInstance().provideSettingsFragment();
   }

   /**
    * The account activity class is resolved through ActivityFactory, so the destination depends on
    * what the factory returns.
    */
   @Override public final void openUserAccount() {
      startActivity(new Intent(this, ActivityFactory.getInstance().getAccountActivityClass()));
   }

   /**
    * The coin store opens as a new activity on top of settings.
    */
   @Override public final void openCoinStore() {
      startActivity(new Intent(this, ActivityFactory.getInstance().getCoinStoreActivityClass()));
   }

   /**
    * This starts the help screen; SettingsFragment decides first whether the device is online.
    */
   @Override public final void openHelp() {
      startActivity(new Intent(this, ActivityFactory.getInstance().getHelpActivityClass()));
   }

   /**
    * The options screen opens without any check in this class.
    */
   @Override public final void openOptions() {
      startActivity(new Intent(this, ActivityFactory.getInstance().getOptionsActivityClass()));
   }

   /**
    * The connected-service screen opens; the fragment decides first whether the device is online.
    */
   @Override public final void openConnectedService() {
      startActivity(new Intent(this, ActivityFactory.getInstance().getConnectedServiceActivityClass()));
   }
}
