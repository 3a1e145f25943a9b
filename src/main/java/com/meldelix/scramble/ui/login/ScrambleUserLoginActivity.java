/*
 * After a successful login, players who have not finished the first-time experience go to
 * FtueActivity and the login screen is finished so Back does not return to it; everyone else gets
 * the parent class's handling.
 */
package com.meldelix.scramble.ui.login;

import android.content.Intent;

import com.meldelix.scramble.ui.ftue.FtueActivity;
import com.meldelix.scramble.FrameworkPlayerManager;
import com.meldelix.wfframework.ui.login.UserLoginActivity;
import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class ScrambleUserLoginActivity extends UserLoginActivity {
   @Override
   public final void onLoginSuccess(UserLoginFragment loginFragment) {
      if(!FrameworkPlayerManager.getInstance().getUserSettings().isFtueComplete()) {
         this.startActivity(new Intent(this, FtueActivity.class));
         this.finish();
      } else {
         super.onLoginSuccess(loginFragment);
      }

   }
}
