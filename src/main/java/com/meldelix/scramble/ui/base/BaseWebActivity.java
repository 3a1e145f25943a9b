/*
 * Activity base that shows a web fragment. onCreate sets the web_activity layout before
 * loadInitialFragment, and getFragmentContainerId names web_fragment_root. The support action bar
 * is hidden, and a close request from the web fragment finishes the activity.
 */
package com.meldelix.scramble.ui.base;

import android.os.Bundle;

import com.meldelix.scramble.paid.R;

public abstract class BaseWebActivity
  extends BaseActivity
  implements BaseWebFragment.BaseWebFragmentListener
{
  protected void setupActionBar()
  {
    attemptHideSupportActionBar();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(getActivityLayoutId());
    loadInitialFragment();
  }
  
  protected int getFragmentContainerId()
  {
    return R.id.web_fragment_root;
  }
  
  protected int getActivityLayoutId()
  {
    return R.layout.web_activity;
  }
  
  public void onClose(BaseWebFragment fragment)
  {
    finish();
  }
  
  public abstract BaseFragment newFragment();
}
