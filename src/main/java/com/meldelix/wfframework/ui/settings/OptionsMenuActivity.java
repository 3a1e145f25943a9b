/*
 * Hosts the options menu screen using the base activity's layout. The base activity loads the
 * fragment returned by newFragment, and closeActivity finishes the screen.
 */
package com.meldelix.wfframework.ui.settings;

import android.os.Bundle;

import com.meldelix.scramble.AppComponent;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.OptionsMenuHost;

public class OptionsMenuActivity extends BaseActivity implements OptionsMenuHost {
   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout id comes from the base class, because this activity does not override
      // getActivityLayoutId.
      setContentView(getActivityLayoutId());
      loadInitialFragment();
   }

   @Override protected final BaseFragment newFragment() {
      return AppComponent.getInstance().provideOptionsMenuFragment();
   }

   @Override public final void closeActivity() {
      finish();
   }
}
