/*
 * Base for daily challenge result dialogs that tells the host when they close. Both dismiss paths
 * first dismiss normally, then call onDismissResultDialog, but only when the host is a
 * DailyChallengeRoundResultsActivity.
 */
package com.meldelix.scramble.ui.dailychallenge;

import android.support.v4.app.FragmentActivity;

import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;

public abstract class DailyChallengeResultDialog extends DialogIdDialogFragment
{

  @Override
  public void dismiss()
  {
    super.dismiss();
    notifyActivity();
  }

  @Override
  public void dismissAllowingStateLoss()
  {
    super.dismissAllowingStateLoss();
    notifyActivity();
  }

  private void notifyActivity()
  {
    FragmentActivity activity = getActivity();
    if(activity != null && (activity instanceof DailyChallengeRoundResultsActivity))
    {
      ((DailyChallengeRoundResultsActivity)activity).onDismissResultDialog();
    }
  }

}
