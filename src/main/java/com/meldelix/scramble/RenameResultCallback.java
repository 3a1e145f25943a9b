package com.meldelix.scramble;

import android.widget.Toast;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.wfframework.ui.facebook.GWFRenameFragment;

/**
 * The server's answer to the new username: the rename screen closes, or the refusal is shown and
 * the user can try another name.
 */
public class RenameResultCallback implements WFCallback<WFUser> {
    private final GWFRenameFragment mFragment;

    public RenameResultCallback(GWFRenameFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onComplete(WFUser user) {
        if (mFragment.isAdded()) {
            mFragment.removeDialog(RenameDialogId.Updating.ordinal());
        }
        mFragment.finishRename();
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        if (mFragment.isAdded()) {
            mFragment.removeDialog(RenameDialogId.Updating.ordinal());
            Toast.makeText(mFragment.getContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
