/*
 * Hosts the settings screen: it inflates the layout id from the base activity, then loads the
 * initial fragment. newFragment supplies an OptionsFragment, and the action bar title comes from
 * the settings string resource.
 */
package com.meldelix.scramble.ui.settings;

import android.os.Bundle;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;

public class OptionsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle inSavedInstanceState) {
		super.onCreate(inSavedInstanceState);

		setContentView(getActivityLayoutId());

		loadInitialFragment();
	}

	@Override
	public BaseFragment newFragment() {
		return new OptionsFragment();
	}
	
	@Override
	public String getActionBarTitle() {
		return getResources().getString(R.string.settings_title);
	}

}
