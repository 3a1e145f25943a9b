/*
 * Hosts the coin store screen by setting a container layout and letting the base activity load the
 * fragment from newFragment. Its CloseHost method finishes the activity, so the hosted fragment
 * can close the whole screen.
 */
package com.meldelix.wfframework.ui.settings;

import android.os.Bundle;

import com.meldelix.scramble.AppComponent;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.CloseHost;
import com.meldelix.scramble.paid.R;

public class CoinStoreActivity extends BaseActivity implements CloseHost {
   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.wffwk_fragment_container_activity);
      loadInitialFragment();
   }

   /**
    * The fragment container is the platform's root content frame, not a view inside the inflated
    * layout.
    */
   @Override protected final int getFragmentContainerId() {
      return android.R.id.content;
   }

   @Override protected final int getActivityLayoutId() {
      return R.layout.wffwk_fragment_container_activity;
   }

   @Override protected final BaseFragment newFragment() {
      return AppComponent.getInstance().provideCoinStoreFragment();
   }

   @Override public final void closeActivity() {
      finish();
   }
}
