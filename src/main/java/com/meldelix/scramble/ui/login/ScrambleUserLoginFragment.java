/*
 * Reuses the framework login fragment unchanged except for pointing it at this app's login layout.
 */
package com.meldelix.scramble.ui.login;

import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class ScrambleUserLoginFragment extends UserLoginFragment {
   @Override
   public final int getLayoutId() {
      return R.layout.swf_user_login_fragment;
   }
}
