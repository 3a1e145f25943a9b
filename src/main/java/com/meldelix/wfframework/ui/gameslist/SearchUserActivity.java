/*
 * Hosts the user-search screen: onCreate sets the layout and loads the initial fragment, which
 * BaseActivity gets from newFragment. returnSelectedUser passes the chosen user id back to the
 * launching activity as the long extra "SearchUserID" with RESULT_OK, then finishes.
 */
package com.meldelix.wfframework.ui.gameslist;

import android.content.Intent;
import android.os.Bundle;

import com.meldelix.scramble.AppComponent;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.SearchActivity;

public class SearchUserActivity extends BaseActivity implements SearchActivity
{

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(this.getActivityLayoutId());
      this.loadInitialFragment();
   }

   @Override
   protected final BaseFragment newFragment()
   {
	   AppComponent.getInstance();
      return AppComponent.createSearchUserScreen();
   }

   @Override
   public final void returnSelectedUser(long pUserId)
   {
      Intent retIntent = new Intent();
      retIntent.putExtra("SearchUserID", pUserId);
      setResult(RESULT_OK, retIntent);

      this.finish();
   }
}
