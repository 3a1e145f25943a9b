/*
 * Builds a themed alert dialog from a custom layout, with a title, a message and up to two
 * buttons, all configured through the arguments bundle that newInstance fills. onCreateDialog
 * reads that bundle back, so the settings survive re-creation, and it wires click and key
 * listeners that are given this fragment. If the attaching activity implements
 * AlertDialogListener, it is kept as the listener until detach. Cancelling the dialog reports to
 * that listener as either a cancel or a confirm, depending on which buttons are shown.
 */
package com.meldelix.wfframework.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelix.scramble.AlertDialogCancelListener;
import com.meldelix.scramble.AlertDialogKeyListener;
import com.meldelix.scramble.AlertDialogListener;
import com.meldelix.scramble.AlertDialogOkListener;
import com.meldelix.scramble.ButtonThemeKey;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.paid.R;

public class WFAlertDialogFragment extends WFDialogFragment {
    private boolean showCancel;
    private boolean showOk;
    private AlertDialogListener listener;
    private boolean allowBack;
    private Dialog dialog;

    /**
     * These static accessors expose the private listener and allowBack flag to code outside the
     * class.
     */
    public static AlertDialogListener getListener(WFAlertDialogFragment fragment) {
        return fragment.listener;
    }

    public static boolean isBackAllowed(WFAlertDialogFragment fragment) {
        return fragment.allowBack;
    }

    /**
     * Create a new instance of WFAlertDialogFragment
     * 
     * @param dialogId
     *            - used by the client to identify the dialog
     * @param title
     *            - The title for the dialog box
     * @param message
     *            - The message for the dialog box
     * @param showCancel
     *            - determines whether to show a cancel button on the dialog box
     * @param cancelText
     *            - if showCancel is true, this is the text show in the cancel
     *            button. Otherwise, it is ignored.
     * @param okText
     *            - the text shown in the OK button.
     */
    public static WFAlertDialogFragment newInstance(int dialogId, String title, String message, boolean showCancel,
            String cancelText, String okText, boolean allowBack) {

        WFAlertDialogFragment dialogFrag = new WFAlertDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("dialogId", dialogId);
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putBoolean("showCancel", showCancel);
        // showOk is always true here, so every dialog made through newInstance shows the OK
        // button.
        bundle.putBoolean("showOk", true);
        bundle.putString("okText", okText);
        bundle.putString("cancelText", cancelText);
        bundle.putBoolean("allowBack", allowBack);

        dialogFrag.setArguments(bundle);

        return dialogFrag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires the fragment to be attached and to hold the arguments that newInstance set.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.wffwk_custom_dialog_fragment, null);

        // The id, showCancel, showOk and allowBack are read back from the arguments on every creation, so
        // they survive re-creation.
        setDialogId(getArguments().getInt("dialogId"));
        showCancel = getArguments().getBoolean("showCancel");
        showOk = getArguments().getBoolean("showOk");
        allowBack = getArguments().getBoolean("allowBack");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        TextView titleTextView = (TextView) dialogView.findViewById(R.id.text_title);
        EditText editText = (EditText) dialogView.findViewById(R.id.edit_text);
        TextView messageTextView = (TextView) dialogView.findViewById(R.id.text_message);
        Button cancel = (Button) dialogView.findViewById(R.id.button_cancel);
        Button ok = (Button) dialogView.findViewById(R.id.button_ok);

        ConfirmDialogFragment.applyButtonTheme(getActivity(), cancel, ButtonThemeKey.CancelButton, Color.WHITE);
        ConfirmDialogFragment.applyButtonTheme(getActivity(), ok, ButtonThemeKey.OkButton, Color.WHITE);
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String cancelText = getArguments().getString("cancelText");
        String okText = getArguments().getString("okText");

        // A null title hides the title view rather than showing empty text.
        if (title != null) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        messageTextView.setText(message);
        // The message size is fixed at 16, in the scaled pixels that setTextSize(float) uses.
        messageTextView.setTextSize(16);

        // A null button text leaves the layout's own label in place.
        if (showCancel && cancelText != null) {
            cancel.setText(cancelText);
        }

        if (showOk && okText != null) {
            ok.setText(okText);
        }

        alertDialogBuilder.setView(dialogView);

        dialog = alertDialogBuilder.create();

        // Not cancelable, so back presses and outside taps don't close the dialog by themselves.
        // Key events go to AlertDialogKeyListener instead.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new AlertDialogKeyListener(this));

        // A hidden button gets no click listener.
        if (showCancel) {
            cancel.setOnClickListener(new AlertDialogCancelListener(this));

            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
        }

        if (showOk) {
            ok.setOnClickListener(new AlertDialogOkListener(this));
            ok.setVisibility(View.VISIBLE);
        } else {
            ok.setVisibility(View.GONE);
        }

        // This dialog does not use the layout's text field, so it is always hidden.
        editText.setVisibility(View.GONE);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // An activity that doesn't implement AlertDialogListener leaves the listener null, and
        // cancelling then reports nothing.
        if (activity instanceof AlertDialogListener) {
            this.listener = (AlertDialogListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so that a detached activity is never called back.
        this.listener = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AlertDialogListener listener = this.listener;

        super.onCancel(dialog);

        // When a cancel button is shown, cancelling reports onCancelled. Otherwise, since showOk
        // is set, it reports onConfirmed. Example: a one-button dialog with id 4 reports
        // onConfirmed(4).
        if (showCancel && this.listener != null) {
            listener.onCancelled(dialogId);
        } else if (showOk && this.listener != null) {
            listener.onConfirmed(dialogId);
        }
    }
}
