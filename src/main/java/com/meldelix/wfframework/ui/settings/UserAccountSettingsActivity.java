/*
 * Hosts the user account settings fragment in the base activity's layout. Its closeActivity,
 * called through UserAccountHost, finishes the screen.
 */
package com.meldelix.wfframework.ui.settings;

import android.os.Bundle;

import com.meldelix.scramble.AppComponent;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.UserAccountHost;

public class UserAccountSettingsActivity extends BaseActivity implements UserAccountHost {
   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout id comes from the base class, because it is not overridden here.
      setContentView(getActivityLayoutId());
      loadInitialFragment();
   }

   @Override protected final BaseFragment newFragment() {
      return AppComponent.getInstance().provideUserAccountSettingsFragment();
   }

   @Override public final void closeActivity() {
      finish();
   }
}
