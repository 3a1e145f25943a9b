/*
 * Shows a ProgressDialog built from arguments the factory methods save: the dialog id, the
 * message, a cancelable flag and an optional alignment. onCreateDialog sets the fragment's
 * cancelable state from those arguments, while the ProgressDialog itself stays non-cancelable.
 * Cancel events reach the host only when the flag is true. The host is the listener only if it
 * implements ProgressDialogListener, and it is held from onAttach to onDetach.
 */
package com.meldelix.wfframework.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.meldelix.scramble.ProgressDialogKeyListener;
import com.meldelix.scramble.ProgressDialogListener;

public class WFProgressDialogFragment extends WFDialogFragment {
  private ProgressDialogListener listener;
  private boolean cancelable;
  private String align;
  
  /**
   * Non-cancelable and in the default position.
   */
  public static WFProgressDialogFragment newInstance(int dialogId, String title) {
    return newInstance(dialogId, title, false, null);
  }
  
  public static WFProgressDialogFragment newCancelableInstance(int dialogId, String title) {
    return newInstance(dialogId, title, true, null);
  }
  
  /**
   * The title is shown as the progress message; align is stored only when non-null, so getString
   * later returns null for it.
   */
  public static WFProgressDialogFragment newInstance(int dialogId, String title, boolean cancelable, String align) {
    WFProgressDialogFragment dialog = new WFProgressDialogFragment();
    Bundle args = new Bundle();
    args.putString("title", title);
    args.putInt("dialogId", dialogId);
    args.putBoolean("cancelable", cancelable);
    if(align != null)
      args.putString("align", align);
    dialog.setArguments(args);
    return dialog;
  }
  
  /**
   * Starts non-cancelable until onCreateDialog applies the value from the arguments.
   */
  public WFProgressDialogFragment() {
    cancelable = false;
    align = null;
    setCancelable(false);
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    setDialogId(getArguments().getInt("dialogId"));
    String message = getArguments().getString("title");
    cancelable = getArguments().getBoolean("cancelable");
    align = getArguments().getString("align");
    setCancelable(cancelable);
    ProgressDialog progress = new ProgressDialog(getActivity());
    progress.setCancelable(false);
    progress.setMessage(message);
    // Any non-null align removes the dim; only AlignBottom and AlignTop change gravity, so
    // "AlignCenter" gives an undimmed dialog in the default position.
    if(align != null) {
      progress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      if(align.equals("AlignBottom"))
        progress.getWindow().setGravity(Gravity.BOTTOM);
      else if(align.equals("AlignTop"))
        progress.getWindow().setGravity(Gravity.TOP);
    }
    progress.setOnKeyListener(new ProgressDialogKeyListener(this));
    return progress;
  }
  
  @Override
  public void onCancel(DialogInterface dialog) {
    // When not cancelable the cancel is ignored entirely: neither the base handling nor the
    // listener callback runs.
    if(cancelable) {
      super.onCancel(dialog);
      if(listener != null)
        listener.onProgressCancelled(dialogId);
    }
  }
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if(activity instanceof ProgressDialogListener)
      listener = (ProgressDialogListener)activity;
  }
  
  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }
  
}
