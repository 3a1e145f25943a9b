/*
 * Web screen that builds a BaseWebFragment and passes it the launching Intent's extras unchanged
 * as its arguments.
 */
package com.meldelix.scramble.ui.common;

import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.base.BaseWebActivity;
import com.meldelix.scramble.ui.base.BaseWebFragment;

public class GenericWebViewActivity extends BaseWebActivity {

  @Override
  public BaseFragment newFragment() {
    BaseWebFragment baseWebFragment = new BaseWebFragment();
    baseWebFragment.setArguments(getIntent().getExtras());
    return baseWebFragment;
  }
}
