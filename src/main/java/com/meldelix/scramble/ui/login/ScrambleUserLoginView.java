/*
 * Keeps all of the framework login view's behavior and only supplies the swf_user_login layout
 * through getLayoutId; each constructor passes its arguments straight to the parent.
 */
package com.meldelix.scramble.ui.login;

import android.content.Context;
import android.util.AttributeSet;

import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.login.UserLoginView;

public class ScrambleUserLoginView extends UserLoginView {
   public ScrambleUserLoginView(Context context) {
      super(context);
   }

   public ScrambleUserLoginView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public ScrambleUserLoginView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   public final int getLayoutId() {
      return R.layout.swf_user_login;
   }
}
