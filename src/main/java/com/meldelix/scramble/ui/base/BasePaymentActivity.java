/*
 * Sends activity results to the profile manager while the root fragment is a BasePaymentFragment,
 * and passes them on to BaseActivity only when the profile manager does not handle them; other
 * root fragments always get the default handling.
 */
package com.meldelix.scramble.ui.base;

import android.content.Intent;

import com.meldelix.scramble.ManagerRegistry;

public abstract class BasePaymentActivity
  extends BaseActivity
{
  private static final String LOG_TAG = BasePaymentActivity.class.getSimpleName();
  
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    if ((getRootFragment() instanceof BasePaymentFragment))
    {
      if (!ManagerRegistry.getProfileManager().handleActivityResult(paramInt1, paramInt2, paramIntent)) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
      }
    }
    else {
      super.onActivityResult(paramInt1, paramInt2, paramIntent);
    }
  }
}
