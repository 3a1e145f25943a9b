/*
 * Shared fragment base that shows and removes dialog fragments under tags built from "dialog" plus
 * a dialog id, and checks that the fragment is still added before doing UI work. Dialog adds and
 * removes are committed with commitAllowingStateLoss and then passed to
 * executePendingFragmentTransactions. That method either runs the pending transactions inline or
 * hands the same runnable to ThreadUtils.runOnUiThread. In onAttach the activity becomes the
 * fragment listener when it implements WFBaseFragmentListener, and onDetach drops it. A static
 * counter shared by every instance goes up in onStart and down in onStop.
 */
package com.meldelix.scramble.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.toybox.utils.ThreadUtils;

import java.io.File;
import java.util.Locale;

public abstract class BaseFragment
  extends Fragment
  implements WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener
{
  public static final String DIALOG = "dialog";
  private static final String LOG_TAG = BaseFragment.class.getSimpleName();
  /**
   * Shared by all BaseFragment instances: raised by one in each onStart and lowered by one in each
   * onStop that reaches this class.
   */
  protected static int mActivityStackCounter = 0;
  private boolean mCreated = false;
  private WFBaseFragmentListener mFragmentListener;
  /**
   * Re-checks the fragment manager and liveness when it runs, because it may run through
   * ThreadUtils.runOnUiThread after the fragment has been removed or detached.
   */
  private final Runnable mExecutePendingTransactionsRunnable = new Runnable()
  {
    public void run()
    {
      if ((getFragmentManager() != null) && (isFragmentLive())) {
        getFragmentManager().executePendingTransactions();
      }
    }
  };
  
  public void showDialog(DialogIdDialogFragment dialogFragment)
  {
    showDialog(dialogFragment, false);
  }
  
  /**
   * Does nothing when there is no fragment manager, the fragment is not live, or a fragment
   * already sits under the tag, so showing id 110 twice leaves a single "dialog110".
   * commitAllowingStateLoss lets the add go through even after the activity saved its state,
   * though the dialog is then not restored.
   */
  public void showDialog(DialogIdDialogFragment dialogFragment, boolean executeImmediately)
  {
    if ((getFragmentManager() == null) || (!isFragmentLive()) || (getFragmentManager().findFragmentByTag("dialog" + dialogFragment.getDialogId()) != null)) {
      return;
    }
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    transaction.add(dialogFragment, "dialog" + dialogFragment.getDialogId());
    transaction.commitAllowingStateLoss();
    executePendingFragmentTransactions(executeImmediately);
  }
  
  /**
   * Shows the dialog that createDialog makes for the id, under the same "dialog" tag.
   */
  public void showDialog(int dialogId)
  {
    // Unlike the DialogIdDialogFragment overload, this does not execute pending transactions. With
    // the default createDialog returning null, it shows nothing.
    DialogFragment dialogFragment = createDialog(dialogId);
    if ((dialogFragment != null) && (getFragmentManager() != null) && (isFragmentLive()) && (getFragmentManager().findFragmentByTag("dialog" + dialogId) == null)) {
      getFragmentManager().beginTransaction().add(dialogFragment, "dialog" + dialogId).commitAllowingStateLoss();
    }
  }
  
  public boolean isDialogShown(int dialogId)
  {
    return (getFragmentManager() != null) && (getFragmentManager().findFragmentByTag("dialog" + dialogId) != null);
  }
  
  public boolean isSuppressingNavigationClicks()
  {
    return false;
  }
  
  public Fragment getDialog(int dialogId)
  {
    if (getFragmentManager() == null) {
      return null;
    }
    return getFragmentManager().findFragmentByTag("dialog" + dialogId);
  }
  
  public void removeDialog(int dialogId)
  {
    removeDialog(dialogId, false);
  }
  
  /**
   * When removeDialogNow finds nothing under the tag, one more attempt is made through
   * ThreadUtils.runOnUiThread, which can reach a dialog whose add commit had not yet executed; the
   * second result is ignored.
   */
  public void removeDialog(int dialogId, boolean executeImmediately)
  {
    if (getFragmentManager() != null) {
      if (!removeDialogNow(dialogId, executeImmediately)) {
        ThreadUtils.runOnUiThread(new Runnable()
        {
          public void run()
          {
            BaseFragment.this.removeDialogNow(dialogId, executeImmediately);
          }
        });
      }
    }
  }
  
  /**
   * Returns true as soon as a fragment is found under the tag, even an unadded one, for which an
   * empty transaction is committed; returns false with no fragment manager or no match.
   */
  final boolean removeDialogNow(int dialogId, boolean executeImmediately)
  {
    if (getFragmentManager() != null)
    {
      Fragment fragment = getFragmentManager().findFragmentByTag("dialog" + dialogId);
      if (fragment != null)
      {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
          transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
        executePendingFragmentTransactions(executeImmediately);
        return true;
      }
    }
    return false;
  }
  
  @Deprecated
  public DialogFragment createDialog(int dialogId, Bundle bundle)
  {
    return createDialog(dialogId);
  }
  
  /**
   * Default makes no dialog; subclasses override it to feed showDialog(int).
   */
  @Deprecated
  public DialogFragment createDialog(int dialogId)
  {
    return null;
  }
  
  public boolean onBackPressed()
  {
    return false;
  }
  
  /**
   * Prefers the attached activity's application context and falls back to the ScrambleApplication
   * instance when detached, so getSafeString and hideSoftKeyboard still get a context.
   */
  public Context getContext()
  {
    Activity activity = getActivity();
    if (activity != null) {
      return activity.getApplicationContext();
    }
    return ScrambleApplication.getInstance();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Set before super.onCreate and never cleared here, so isCreated stays true after the first
    // onCreate.
    this.mCreated = true;
    super.onCreate(savedInstanceState);
  }
  
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  public void onPause()
  {
    super.onPause();
  }
  
  public void onResume()
  {
    super.onResume();
  }
  
  public void onStart()
  {
    super.onStart();
    mActivityStackCounter += 1;
  }
  
  public void onStop()
  {
    super.onStop();
    mActivityStackCounter -= 1;
  }
  
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // If the activity does not implement WFBaseFragmentListener, the listener stays null, so
    // callers of getFragmentListener check for null.
    if ((activity instanceof WFBaseFragmentListener)) {
      this.mFragmentListener = ((WFBaseFragmentListener)activity);
    }
  }
  
  public void onDetach()
  {
    super.onDetach();
    this.mFragmentListener = null;
  }
  
  public WFBaseFragmentListener getFragmentListener()
  {
    return this.mFragmentListener;
  }
  
  public String getSafeString(int resId)
  {
    return getContext() == null ? "" : getContext().getString(resId);
  }
  
  public String getSafeString(int resId, Object... formatArgs)
  {
    return getContext() == null ? "" : getContext().getString(resId, formatArgs);
  }
  
  /**
   * With executeImmediately the runnable runs on the calling thread. FragmentManager throws
   * IllegalStateException when executePendingTransactions is re-entered or called off the main
   * thread, and the call then falls back to the deferred branch, which cannot throw back into this
   * catch.
   */
  protected void executePendingFragmentTransactions(boolean executeImmediately)
  {
    if (executeImmediately) {
      try
      {
        this.mExecutePendingTransactionsRunnable.run();
      }
      catch (IllegalStateException e)
      {
        executePendingFragmentTransactions(false);
      }
    } else {
      ThreadUtils.runOnUiThread(this.mExecutePendingTransactionsRunnable);
    }
  }
  
  protected boolean isCreated()
  {
    return this.mCreated;
  }
  
  public void onPositiveButtonClicked(int dialogId, String action) {}
  
  public void onNeutralButtonClicked(int dialogId, String action) {}
  
  public void onNegativeButtonClicked(int dialogId, String action) {}
  
  public void onDialogCanceled(int dialogId, String action, boolean isCancelButtonVisible) {}
  
  public void shareToFacebook(File imageFile, boolean paramBoolean)
  {
    Intent intent = new Intent("android.intent.action.SEND");
    intent.setType("image/png");
    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(imageFile));
    getActivity().startActivity(Intent.createChooser(intent, getString(R.string.share_image)));
  }
  
  public boolean isFragmentLive()
  {
    return (isAdded()) && (!isDetached()) && (!isRemoving());
  }
  
  public boolean shouldHideActionBar()
  {
    return false;
  }
  
  /**
   * Returns true only when an activity existed and the fragment was live, so finish was actually
   * called.
   */
  public boolean finishActivitySafe()
  {
    Activity activity = getActivity();
    boolean finished = false;
    if ((activity != null) && (isFragmentLive()))
    {
      activity.finish();
      finished = true;
    }
    return finished;
  }
  
  public void launchStoreForUpgrade()
  {
    String storeUrl = ScrambleApplication.getInstance().getStoreUrl();
    try
    {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(storeUrl));
      startActivity(intent);
    }
    catch (Exception e) {}
  }
  
  /**
   * dialogId is the id the error dialog is shown under. Locale.US keeps the lowercase check the
   * same whatever the device locale.
   */
  public void showErrorMessage(String title, String message, int dialogId)
  {
    // Raw HTML server responses are replaced by a generic error message
    if (message.toLowerCase(Locale.US).contains("<html>")) {
      message = getString(R.string.error_message_remote_service_command_unknown_server_error);
    }
    showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(getContext(), dialogId, title, message));
  }
  
  public void showErrorMessage(String title, String message)
  {
    // All error messages without an id share 23, so a second error while "dialog23" is showing is
    // dropped by showDialog's tag check.
    showErrorMessage(title, message, 23);
  }
  
  public BaseActivity getBaseActivity()
  {
    return (BaseActivity)getActivity();
  }
  
  public void hideSoftKeyboard(View view)
  {
    if (view != null)
    {
      InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }
}
