/*
 * Shows a dialog described by a ServerDialogInfo: a title, a message, an optional image and up to
 * three buttons, each shown only when the info supplies it. newInstance stores the info and the
 * dialog id in fields, and onCreateDialog builds the view from them, fetching the image when no
 * bitmap is held yet. Every button shares one click listener made with this fragment. Cancelling
 * reports a null result to an attached ServerDialogListener.
 */
package com.meldelix.wfframework.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelix.scramble.ButtonThemeKey;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ServerDialogButton;
import com.meldelix.scramble.ServerDialogButtonClickListener;
import com.meldelix.scramble.ServerDialogImageCallback;
import com.meldelix.scramble.ServerDialogInfo;
import com.meldelix.scramble.ServerDialogListener;

/**
 * Dialog fragment with a text prompt and a number of buttons whose labels and
 * responses are specified by the server.
 */
public class WFCustomServerDialogFragment extends WFDialogFragment {

    /**
     * Created with this fragment and set on every button that is shown.
     */
    private android.view.View.OnClickListener buttonClickListener = new ServerDialogButtonClickListener(this);

    /**
     * Set in onAttach only when the activity implements ServerDialogListener; otherwise it stays
     * null.
     */
    private ServerDialogListener listener;

    /**
     * Supplied only through newInstance and held in this field, not in the arguments, so a
     * fragment the system re-creates has none.
     */
    private ServerDialogInfo playerInfo;

    /**
     * Static accessor for the info, returning the same value as getPlayerInfo.
     */
    public static ServerDialogInfo getPlayerInfoOf(WFCustomServerDialogFragment fragment) {
        return fragment.playerInfo;
    }

    /**
     * Needed by the system to re-create the fragment. Use newInstance, which supplies the info.
     */
    public WFCustomServerDialogFragment() {
    }

    /**
     * Private, so instances with their info are created only through newInstance.
     */
    private WFCustomServerDialogFragment(ServerDialogInfo buttonInfo) {
        this.playerInfo = buttonInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created after a rotation or a process restore, the fragment has lost its info, so it
        // closes instead of building its dialog.
        if (playerInfo == null) {
            // With showsDialog off, the fragment builds no dialog, so onCreateDialog, which needs
            // playerInfo, does not run.
            setShowsDialog(false);
            // Allowing state loss lets the dismissal go through even after state has been saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ServerDialogListener) {
            this.listener = (ServerDialogListener) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs only with a non-null playerInfo, because onCreate dismisses the fragment otherwise.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.wffwk_custom_server_dialog_fragment,
                null);

        ((TextView) dialogView.findViewById(R.id.text_title)).setText(playerInfo.title);
        ((TextView) dialogView.findViewById(R.id.text_message)).setText(playerInfo.message);

        final ImageView image = (ImageView) dialogView.findViewById(R.id.image);
        // There are three image cases. With no image description, the view is hidden. With a held
        // bitmap, it is shown at once. Otherwise a fetch starts with a callback built from this
        // fragment and the image view.
        if (playerInfo.image != null) {
            if (playerInfo.image.bitmap == null) {
                ServerDialogInfo info = playerInfo;
                // If url or fileName is missing, no fetch starts, and the image view stays visible
                // with no image set here.
                ServerDialogImageCallback callback = new ServerDialogImageCallback(this, image);
                // Request the image only when its location is known
                if (info.image != null && info.image.url != null && info.image.fileName != null) {
                    info.imageCallback = callback;
                    ManagerRegistry.getUtilityCenter().fetchRemotePublicContent(info.id, info.image.url, info.image.fileName, callback);
                }
            } else {
                // The bitmap becomes the view's background, so it is scaled to the view's bounds.
                image.setBackgroundDrawable(new BitmapDrawable(playerInfo.image.bitmap));
            }
        } else {
            image.setVisibility(View.GONE);
        }

        Button top = (Button) dialogView.findViewById(R.id.button_top);
        ServerDialogButton topInfo = playerInfo.getTopButton();

        // Each of the three slots shows a button only when the info has one for that slot. Slots
        // without one are hidden.
        if (topInfo != null) {
            top.setText(topInfo.label);
            top.setOnClickListener(buttonClickListener);
        } else {
            top.setVisibility(View.GONE);
        }

        Button middle = (Button) dialogView.findViewById(R.id.button_middle);
        ServerDialogButton middleInfo = playerInfo.getMiddleButton();

        if (middleInfo != null) {
            middle.setText(middleInfo.label);
            middle.setOnClickListener(buttonClickListener);
        } else {
            middle.setVisibility(View.GONE);
        }

        Button bottom = (Button) dialogView.findViewById(R.id.button_bottom);
        ServerDialogButton bottomInfo = playerInfo.getBottomButton();

        if (bottomInfo != null) {
            bottom.setText(bottomInfo.label);
            bottom.setOnClickListener(buttonClickListener);
        } else {
            bottom.setVisibility(View.GONE);
        }

        // Apply the button themes
        ConfirmDialogFragment.applyButtonTheme(getActivity(), top, ButtonThemeKey.OkButton, Color.WHITE);
        // Themes are applied to all three buttons, hidden or not. The top and middle buttons use
        // the OK style and the bottom one uses the cancel style.
        ConfirmDialogFragment.applyButtonTheme(getActivity(), middle, ButtonThemeKey.OkButton, Color.WHITE);
        ConfirmDialogFragment.applyButtonTheme(getActivity(), bottom, ButtonThemeKey.CancelButton, Color.WHITE);

        AlertDialog.Builder adBuilder = new AlertDialog.Builder(getActivity());
        adBuilder.setView(dialogView);
        Dialog dia = adBuilder.create();
        // Not cancelable, so back presses and outside taps don't cancel the dialog by themselves.
        dia.setCancelable(false);

        return dia;
    }

    /**
     * Both values are set only in fields, none in the arguments; see the note on the info field.
     */
    public static final WFCustomServerDialogFragment newInstance(int dialogId, ServerDialogInfo buttonInfo) {
        WFCustomServerDialogFragment dialogFrag = new WFCustomServerDialogFragment(buttonInfo);
        dialogFrag.setDialogId(dialogId);

        return dialogFrag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Captured before super.onCancel, so the call below uses the listener that was held when
        // the cancel began.
        ServerDialogListener listener = this.listener;

        super.onCancel(dialog);

        if (listener != null) {
            // Reports a null result, with this fragment as the source.
            listener.onResult(this, null);
        }
    }

    public final ServerDialogInfo getPlayerInfo() {
        return playerInfo;
    }

    public final ServerDialogListener getListener() {
        return listener;
    }
}
