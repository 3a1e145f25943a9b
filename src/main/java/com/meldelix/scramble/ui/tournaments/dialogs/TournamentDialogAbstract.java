/*
 * Base for tournament dialogs that are shown without a title on a transparent window. A static
 * helper attaches the argument bundle and the target fragment with its request code, and that same
 * request code is returned as the dialog id. Clicks do nothing unless a subclass overrides
 * onClick.
 */
package com.meldelix.scramble.ui.tournaments.dialogs;

import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;

public abstract class TournamentDialogAbstract extends DialogIdDialogFragment implements OnClickListener {
    protected OnDismissListener mOnDismissListener = null;

    /**
     * Subclass factories call this last; storing the request code here is what ties getDialogId to
     * the code the target later receives.
     */
    public static DialogIdDialogFragment finalizeNewInstance(DialogIdDialogFragment dialog, Fragment target, int requestCode, Bundle arguments) {
        dialog.setArguments(arguments);
        dialog.setTargetFragment(target, requestCode);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps whatever theme is current and only drops the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
        setCancelable(isCancelable());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getDialogId() {
        return getTargetRequestCode();
    }

    @Override
    public void onClick(View v) {

    }
}
