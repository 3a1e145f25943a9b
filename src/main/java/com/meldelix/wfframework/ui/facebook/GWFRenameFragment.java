/*
 * Lets the user submit a new username. The view sends submit and cancel through RenameDelegate. An
 * empty name shows a toast; any other name shows an updating dialog and is sent to the user center
 * with RenameResultCallback. Cancel, back press and finishRename reach the host activity through
 * GWFRenameCallbacks.
 */
package com.meldelix.wfframework.ui.facebook;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.RenameResultCallback;
import com.meldelix.scramble.RenameDialogId;
import com.meldelix.scramble.GWFRenameCallbacks;
import com.meldelix.scramble.RenameDataSource;
import com.meldelix.scramble.RenameDelegate;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFProgressDialogFragment;

public class GWFRenameFragment extends BaseFragment
        implements RenameDataSource, RenameDelegate {

    private GWFRenameView renameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wffwk_gwf_rename_fragment, container, false);
        renameView = (GWFRenameView) view.findViewById(R.id.gwf_rename_view);
        renameView.setDataSource(this);
        renameView.setDelegate(this);
        GWFRenameView.doNothing();
        return view;
    }

    @Override
    public final boolean onBackPressed() {
        cancelRename();
        // Back is always consumed and treated as cancel.
        return true;
    }

    @Override
    public final DialogFragment createDialog(int which) {
        if (which == RenameDialogId.Updating.ordinal()) {
            return WFProgressDialogFragment.newInstance(which, getSafeString(R.string.txt_updating));
        } else {
            return super.createDialog(which);
        }
    }

    @Override
    public final void onCancel() {
        cancelRename();
    }

    @Override
    public final void onNameSubmit(String username) {
        // Null or empty input stops with a toast and sends nothing; a name of only spaces passes
        // this check.
        if (username == null || username.equals("")) {
            Toast.makeText(getContext(), R.string.txt_you_must_enter_a_user_name, Toast.LENGTH_SHORT).show();
        } else {
            // The progress dialog is shown before the request. RenameResultCallback receives the
            // outcome.
            showDialog(RenameDialogId.Updating.ordinal());
            WFUser user = ManagerRegistry.getUserCenter().getCurrentUserSafe();
            // Keeps the current email, sends the new username and passes null for the remaining
            // three fields.
            ManagerRegistry.getUserCenter().setCurrentUserInfo(user.getEmailAddress(),
                    username,
                    null,
                    null,
                    null,
                    new RenameResultCallback(this));
        }
    }

    private void cancelRename() {
        // Without a host, cancel does nothing; a host that doesn't implement GWFRenameCallbacks
        // throws ClassCastException.
        if ((GWFRenameCallbacks) super.getHost() != null) {
            ((GWFRenameCallbacks) super.getHost()).onCancel();
        }
    }

    /**
     * Public entry that tells the host the rename is done; GWFRenameActivity closes itself in
     * response.
     */
    public final void finishRename() {
        if ((GWFRenameCallbacks) super.getHost() != null) {
            ((GWFRenameCallbacks) super.getHost()).onRenameFinished();
        }
    }
}
