/*
 * Hosts a contacts screen whose root fragment comes from AppComponent, and implements the
 * callbacks that fragment uses to finish, move on or open the rename screen. The rename screen is
 * started with request code 1004. Its result is routed back to the root fragment through
 * markForResume, and other results go to the base activity. A created game is reported to the
 * caller through the activity result.
 */
package com.meldelix.wfframework.ui.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.meldelix.scramble.ActivityExtra;
import com.meldelix.scramble.ActivityFactory;
import com.meldelix.scramble.AppComponent;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.FacebookContactsCallbacks;
import com.meldelix.scramble.FragmentArgument;

public class FacebookContactsActivity extends BaseActivity implements FacebookContactsCallbacks {

  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(getActivityLayoutId());
    loadInitialFragment();
  }

  @Override
  protected final BaseFragment newFragment(){
    FacebookContactsFragment fragment = AppComponent.getInstance().getFacebookContactsFragment();
    // Only the presence of the ShowInvite extra matters, not its value; without it the fragment
    // keeps whatever arguments it already had.
    if(getIntent().getExtras() != null && getIntent().getExtras().containsKey(ActivityExtra.ShowInvite.name())){
      Bundle args = new Bundle();
      args.putBoolean(FragmentArgument.ShowInvite.name(), true);
      fragment.setArguments(args);
    }
    return fragment;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data){
    FacebookContactsFragment fragment = (FacebookContactsFragment) getRootFragment();

    // Request code used when starting the rename activity
    if(requestCode == 1004){
      fragment.markForResume();
    }
    else
      super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public final void finishWithResult(boolean createdGame) {
    // Create a new Intent for the result
    if (createdGame) {
      Intent i = new Intent();
      i.putExtra("CreatedGame", true);
      // Set this new Intent as the result
      this.setResult(Activity.RESULT_OK, i);
    }
    finish();
  }

  @Override
  public void startNextActivity() {
    Intent nextActivityIntent = new Intent(this, ActivityFactory.getInstance().getNextActivityClass());
    startActivity(nextActivityIntent);
  }

  @Override
  public final void startRenameActivity(FacebookContactsFragment fragment) {
    Intent intent = new Intent(this, GWFRenameActivity.class);
    // The same code 1004 is matched in onActivityResult; the orientation is then set to follow the
    // sensor.
    startActivityForResult(intent, 1004);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
  }


}
