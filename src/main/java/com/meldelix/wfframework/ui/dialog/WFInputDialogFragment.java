/*
 * Shows a text-input dialog built from values the factory methods store in the arguments Bundle.
 * onCreateDialog inflates a layout, picks one of three EditTexts (password, prefilled or plain) as
 * the active field, and wires submission to IME actions, the Enter key and the OK button. The host
 * activity receives the text and cancel callbacks only if it implements InputDialogListener. That
 * listener is held from onAttach to onDetach. Each submit path captures the listener before
 * dismissing, because dismissDialog also hides the soft keyboard.
 */
package com.meldelix.wfframework.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelix.scramble.ButtonThemeKey;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.InputDialogCancelClickListener;
import com.meldelix.scramble.InputDialogKeyListener;
import com.meldelix.scramble.InputDialogListener;
import com.meldelix.scramble.InputDialogOkClickListener;
import com.meldelix.scramble.paid.R;

public class WFInputDialogFragment extends WFDialogFragment implements View.OnKeyListener, TextView.OnEditorActionListener {

  /**
   * Set in onAttach only when the activity implements InputDialogListener, and cleared in
   * onDetach; while it is null, submissions and cancels reach no one.
   */
  private InputDialogListener listener;
  /**
   * The EditText chosen in onCreateDialog; every submit path reads its text, and dismissDialog
   * uses its window token.
   */
  private EditText inputField;
  private AlertDialog alertDialog;

  /**
   * Static accessor to the private field; it yields null until onCreateDialog has run on that
   * instance.
   */
  public static EditText getInputField(WFInputDialogFragment inputDialogFragment){
    return inputDialogFragment.inputField;
  }

  public static InputDialogListener getListener(WFInputDialogFragment inputDialogFragment){
    return inputDialogFragment.listener;
  }

  /**
   * Same as the seven-argument factory with a null prefill, so the dialog starts empty and uses
   * the plain or password field.
   */
  public static WFInputDialogFragment newInstance(int dialogId, String title, String message, String cancelLabel, String okLabel, boolean passwordMode){
    return newInstance(dialogId, title, message, cancelLabel, okLabel, passwordMode, null);
  }

  /**
   * Stores every option in the arguments Bundle, which onCreateDialog reads back by these same
   * keys; a key spelled differently there would read as null or false.
   */
  public static WFInputDialogFragment newInstance(int dialogId, String title, String message, String cancelLabel, String okLabel, boolean passwordMode, String prefillText){
    WFInputDialogFragment dialog = new WFInputDialogFragment();
    Bundle args = new Bundle();
    args.putInt("dialogId", dialogId);
    args.putString("title", title);
    args.putString("message", message);
    args.putString("okText", okLabel);
    args.putString("cancelText", cancelLabel);
    args.putBoolean("secureEntry", passwordMode);
    args.putString("prefill", prefillText);
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState){
    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.wffwk_custom_dialog_fragment, null);
    // The id comes from the arguments and is passed to the submit and cancel callbacks, so the
    // host can tell dialogs apart.
    setDialogId(getArguments().getInt("dialogId"));
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    //Cache view references
    TextView title = (TextView) layout.findViewById(R.id.text_title);
    TextView message = (TextView) layout.findViewById(R.id.text_message);
    Button cancelButton = (Button) layout.findViewById(R.id.button_cancel);
    Button okButton = (Button) layout.findViewById(R.id.button_ok);

    // Apply styles to the views with types so they get themed correctly
    ConfirmDialogFragment.applyButtonTheme(getActivity(), cancelButton, ButtonThemeKey.CancelButton, -1);
    ConfirmDialogFragment.applyButtonTheme(getActivity(), okButton, ButtonThemeKey.OkButton, -1);

    String titleStr = getArguments().getString("title");
    String messageStr = getArguments().getString("message");
    String cancelText = getArguments().getString("cancelText");
    String okText = getArguments().getString("okText");
    boolean securePassword = getArguments().getBoolean("secureEntry");
    String editTextPrefill = getArguments().getString("prefill");

    //Set input field to secure or not
    EditText standardField = (EditText) layout.findViewById(R.id.edit_text);
    EditText passwordField = (EditText) layout.findViewById(R.id.edit_text_password);
    EditText prefilledField = (EditText) layout.findViewById(R.id.edit_text_prefill);

    // Password mode wins over prefill: with secureEntry true and prefill "abc", the password field
    // is shown and still receives "abc" below; an empty prefill counts as none.
    if(securePassword){
      //Show the secure field and use it
      inputField = passwordField;
      passwordField.setVisibility(View.VISIBLE);
      standardField.setVisibility(View.GONE);
      prefilledField.setVisibility(View.GONE);
    }
    else if(editTextPrefill != null && editTextPrefill.length() > 0){
      //If prefill exists, use the prefill field
      inputField = prefilledField;
      passwordField.setVisibility(View.GONE);
      prefilledField.setVisibility(View.VISIBLE);
      standardField.setVisibility(View.GONE);
    }
    else {
      //Hide the password field and use the standard one
      inputField = standardField;
      passwordField.setVisibility(View.GONE);
      prefilledField.setVisibility(View.GONE);
      standardField.setVisibility(View.VISIBLE);
    }

    //Optional text prefilling of the active field if requested
    if(editTextPrefill != null && editTextPrefill.length() > 0){
      inputField.setText(editTextPrefill);
    }

    // A null title hides the view, but an empty title stays visible with no text; the message is
    // hidden for both null and empty.
    if(titleStr != null)
      title.setText(titleStr);
    else
      title.setVisibility(View.GONE);
    if(messageStr != null && messageStr.length() != 0){
      message.setText(messageStr);
      message.setTextSize(16);
    }
    else
      message.setVisibility(View.GONE);
    // Null labels leave the button text from the layout in place.
    if(cancelText != null)
      cancelButton.setText(cancelText);
    if(okText != null)
      okButton.setText(okText);

    builder.setView(layout);
    alertDialog = builder.create();
    // The AlertDialog itself is not cancelable, so back presses and outside taps do not cancel it
    // directly; key handling goes to InputDialogKeyListener.
    alertDialog.setCancelable(false);

    //Attach listeners to the dialog components
    alertDialog.setOnKeyListener(new InputDialogKeyListener(this));
    cancelButton.setOnClickListener(new InputDialogCancelClickListener(this));
    cancelButton.setVisibility(View.VISIBLE);
    okButton.setOnClickListener(new InputDialogOkClickListener(this));
    okButton.setVisibility(View.VISIBLE);
    // Both hooks are attached, so a submit can come from an IME action or from an Enter key-up.
    inputField.setOnEditorActionListener(this);
    inputField.setOnKeyListener(this);

    // Show the keyboard unless in landscape orientation
    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
      InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    return alertDialog;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Only the three known input fields are handled; for any other view handled stays false and
    // the framework processes the action.
    boolean handled = false;
    if(v.getId() == R.id.edit_text || v.getId() == R.id.edit_text_password || v.getId() == R.id.edit_text_prefill){
      // With a key event, only the first ACTION_DOWN (repeat count 0) submits, so holding the key
      // does not submit again and again.
      if(event != null){
        if((event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
            && (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)){

          //Only return the user input if a listener is prepared to receive it
          InputDialogListener localListener = listener;
          dismissDialog();
          if(localListener != null)
            localListener.onInputSubmitted(dialogId, inputField.getText().toString());
          handled = true;
        }
      }
      else if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL){

        //Only return the user input if a listener is prepared to receive it
        InputDialogListener localListener = listener;
        dismissDialog();
        if(localListener != null)
          localListener.onInputSubmitted(dialogId, inputField.getText().toString());
        handled = true;
      }
    }
    return handled; 
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // If the event is a key-up event on the "enter" button
    if((event.getAction() == KeyEvent.ACTION_UP) &&
        (keyCode == KeyEvent.KEYCODE_ENTER)) {

      //Only return the user input if a listener is prepared to receive it
      InputDialogListener localListener = listener;
      dismissDialog();
      if(localListener != null)
        localListener.onInputSubmitted(dialogId, inputField.getText().toString());
      return false;
    }
    return false;
  }

  @Override
  public void onCancel(DialogInterface dialog){
    // Read before super.onCancel, as in the submit paths, so the cancel callback still reaches the
    // host.
    InputDialogListener localListener = listener;
    super.onCancel(dialog);
    if(localListener != null)
      localListener.onInputCancelled(dialogId);
  }

  @Override
  public void onAttach(Activity activity){
    super.onAttach(activity);
    if(activity instanceof InputDialogListener)
      listener = (InputDialogListener) activity;
  }

  @Override
  public void onDetach(){
    super.onDetach();
    listener = null;
  }

  @Override
  public final void dismissDialog() {
    // Hiding the keyboard needs both the field's window token and an attached activity for the
    // system service; otherwise only the base dismissal runs.
    if (inputField != null && this.getActivity() != null) {
      // Hide the keyboard
      InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }
    super.dismissDialog();
  }

}
