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

/**
 * Base for app fragments. Dialogs live in the fragment manager under the tag "dialog" plus their
 * dialog id, so only one dialog per id is shown at a time.
 */
public abstract class BaseFragment
  extends Fragment
  implements WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener
{
  public static final String DIALOG = "dialog";
  private static final String LOG_TAG = BaseFragment.class.getSimpleName();
  /**
   * Static and shared by every instance. It goes up in onStart and down in onStop, so it counts
   * the fragments that are currently started.
   */
  protected static int mActivityStackCounter = 0;
  private boolean mCreated = false;
  private WFBaseFragmentListener mFragmentListener;
  /**
   * Checks the manager and liveness again when it runs, because it may run later on the UI thread
   * after the fragment has gone.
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
  
  public void showDialog(DialogIdDialogFragment paramDialogIdDialogFragment)
  {
    showDialog(paramDialogIdDialogFragment, false);
  }
  
  public void showDialog(DialogIdDialogFragment paramDialogIdDialogFragment, boolean paramBoolean)
  {
    // Nothing happens if there is no manager, the fragment is not live, or a dialog with this id
    // is already present. Duplicate requests are dropped silently.
    if ((getFragmentManager() == null) || (!isFragmentLive()) || (getFragmentManager().findFragmentByTag("dialog" + paramDialogIdDialogFragment.getDialogId()) != null)) {
      return;
    }
    FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
    localFragmentTransaction.add(paramDialogIdDialogFragment, "dialog" + paramDialogIdDialogFragment.getDialogId());
    // This commit does not throw after state is saved, but the dialog may then be lost on restore.
    localFragmentTransaction.commitAllowingStateLoss();
    executePendingFragmentTransactions(paramBoolean);
  }
  
  /**
   * Shows the dialog that createDialog makes for the id, under the same "dialog" tag.
   */
  public void showDialog(int paramInt)
  {
    DialogFragment localDialogFragment = createDialog(paramInt);
    if ((localDialogFragment != null) && (getFragmentManager() != null) && (isFragmentLive()) && (getFragmentManager().findFragmentByTag("dialog" + paramInt) == null)) {
      getFragmentManager().beginTransaction().add(localDialogFragment, "dialog" + paramInt).commitAllowingStateLoss();
    }
  }
  
  public boolean isDialogShown(int paramInt)
  {
    return (getFragmentManager() != null) && (getFragmentManager().findFragmentByTag("dialog" + paramInt) != null);
  }
  
  public boolean isSuppressingNavigationClicks()
  {
    return false;
  }
  
  public Fragment getDialog(int paramInt)
  {
    if (getFragmentManager() == null) {
      return null;
    }
    return getFragmentManager().findFragmentByTag("dialog" + paramInt);
  }
  
  public void removeDialog(int paramInt)
  {
    removeDialog(paramInt, false);
  }
  
  public void removeDialog(int paramInt, boolean paramBoolean)
  {
    if (getFragmentManager() != null) {
      // If no dialog is found under the tag, for example while its show transaction is still
      // pending, the removal is tried once more on the UI thread. The result of that second try is
      // ignored.
      if (!removeDialogNow(paramInt, paramBoolean)) {
        ThreadUtils.runOnUiThread(new Runnable()
        {
          public void run()
          {
            BaseFragment.this.removeDialogNow(paramInt, paramBoolean);
          }
        });
      }
    }
  }
  
  /**
   * Returns true when a fragment with the tag existed and a commit was made, and false when
   * nothing was found.
   */
  final boolean removeDialogNow(int paramInt, boolean paramBoolean)
  {
    if (getFragmentManager() != null)
    {
      Fragment localFragment = getFragmentManager().findFragmentByTag("dialog" + paramInt);
      if (localFragment != null)
      {
        FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
        // Only an added fragment is removed. The commit happens either way, and the call still
        // counts as done.
        if (localFragment.isAdded()) {
          localFragmentTransaction.remove(localFragment);
        }
        localFragmentTransaction.commitAllowingStateLoss();
        executePendingFragmentTransactions(paramBoolean);
        return true;
      }
    }
    return false;
  }
  
  @Deprecated
  public DialogFragment createDialog(int paramInt, Bundle paramBundle)
  {
    return createDialog(paramInt);
  }
  
  @Deprecated
  public DialogFragment createDialog(int paramInt)
  {
    return null;
  }
  
  public boolean onBackPressed()
  {
    return false;
  }
  
  /**
   * Always gives an application context, never the activity. When detached it falls back to the
   * application instance.
   */
  public Context getContext()
  {
    Activity localActivity = getActivity();
    if (localActivity != null) {
      return localActivity.getApplicationContext();
    }
    return ScrambleApplication.getInstance();
  }
  
  public void onCreate(Bundle paramBundle)
  {
    // Set before super.onCreate and never reset, so isCreated stays true after destruction.
    this.mCreated = true;
    super.onCreate(paramBundle);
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
  
  public void onAttach(Activity paramActivity)
  {
    super.onAttach(paramActivity);
    if ((paramActivity instanceof WFBaseFragmentListener)) {
      this.mFragmentListener = ((WFBaseFragmentListener)paramActivity);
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
  
  public String getSafeString(int paramInt)
  {
    return getContext() == null ? "" : getContext().getString(paramInt);
  }
  
  public String getSafeString(int paramInt, Object... paramVarArgs)
  {
    return getContext() == null ? "" : getContext().getString(paramInt, paramVarArgs);
  }
  
  /**
   * true runs the pending transactions now on the calling thread. If that throws
   * IllegalStateException, it falls back to posting. false always posts to the UI thread.
   */
  protected void executePendingFragmentTransactions(boolean paramBoolean)
  {
    if (paramBoolean) {
      try
      {
        this.mExecutePendingTransactionsRunnable.run();
      }
      catch (IllegalStateException localIllegalStateException)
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
  
  public void onPositiveButtonClicked(int paramInt, String paramString) {}
  
  public void onNeutralButtonClicked(int paramInt, String paramString) {}
  
  public void onNegativeButtonClicked(int paramInt, String paramString) {}
  
  public void onDialogCanceled(int paramInt, String paramString, boolean paramBoolean) {}
  
  public void shareToFacebook(File paramFile, boolean paramBoolean)
  {
    Intent localIntent = new Intent("android.intent.action.SEND");
    localIntent.setType("image/png");
    localIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(paramFile));
    // Needs an attached fragment, because getActivity() is used directly.
    getActivity().startActivity(Intent.createChooser(localIntent, getString(R.string.share_image)));
  }
  
  public boolean isFragmentLive()
  {
    // Live means added, not detached, and not being removed.
    return (isAdded()) && (!isDetached()) && (!isRemoving());
  }
  
  public boolean shouldHideActionBar()
  {
    return false;
  }
  
  public boolean finishActivitySafe()
  {
    Activity localActivity = getActivity();
    boolean bool = false;
    if ((localActivity != null) && (isFragmentLive()))
    {
      localActivity.finish();
      bool = true;
    }
    return bool;
  }
  
  public void launchStoreForUpgrade()
  {
    String str = ScrambleApplication.getInstance().getStoreUrl();
    try
    {
      Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(str));
      // Any failure to open the store URL, such as no app to handle it, is swallowed.
      startActivity(localIntent);
    }
    catch (Exception localException) {}
  }
  
  /**
   * paramInt is the dialog id. Locale.US keeps the lowercase check the same whatever the device
   * locale.
   */
  public void showErrorMessage(String paramString1, String paramString2, int paramInt)
  {
    // Raw HTML server responses are replaced by a generic error message
    if (paramString2.toLowerCase(Locale.US).contains("<html>")) {
      paramString2 = getString(R.string.error_message_remote_service_command_unknown_server_error);
    }
    showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(getContext(), paramInt, paramString1, paramString2));
  }
  
  public void showErrorMessage(String paramString1, String paramString2)
  {
    showErrorMessage(paramString1, paramString2, 23);
  }
  
  public BaseActivity getBaseActivity()
  {
    // Throws ClassCastException if the host is not a BaseActivity, and returns null when detached.
    return (BaseActivity)getActivity();
  }
  
  public void hideSoftKeyboard(View paramView)
  {
    // A null view is ignored.
    if (paramView != null)
    {
      InputMethodManager localInputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      localInputMethodManager.hideSoftInputFromWindow(paramView.getWindowToken(), 0);
    }
  }
}
