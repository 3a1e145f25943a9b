/*
 * Holds one of three framework views and, on a click, dispatches on the view's runtime type. Sync
 * and rename views pass their field text to their delegate, and a login view submits itself.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.facebook.GWFRenameView;
import com.meldelix.wfframework.ui.login.GWFSyncView;
import com.meldelix.wfframework.ui.login.UserLoginView;

/**
 * Connect button of the framework's login, account sync and rename views: submits what was
 * entered to the view's delegate.
 */
public class ConnectClickListener implements View.OnClickListener {
    /**
     * Typed as View so that one field can hold any of the three views; onClick recovers the type
     * with instanceof.
     */
    private final View mView;

    public ConnectClickListener(GWFSyncView view) {
        mView = view;
    }

    public ConnectClickListener(GWFRenameView view) {
        mView = view;
    }

    public ConnectClickListener(UserLoginView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        if (mView instanceof GWFSyncView) {
            GWFSyncView view = (GWFSyncView) mView;
            SyncDelegate delegate = GWFSyncView.getDelegate(view);
            // With no delegate set, the click is ignored; the rename branch below does the same.
            if (delegate != null) {
                delegate.onCredentialsSubmitted(GWFSyncView.getEmailField(view).getText().toString(),
                        GWFSyncView.getPasswordField(view).getText().toString());
            }
        } else if (mView instanceof GWFRenameView) {
            GWFRenameView view = (GWFRenameView) mView;
            RenameDelegate delegate = GWFRenameView.getDelegate(view);
            if (delegate != null) {
                delegate.onNameSubmit(GWFRenameView.getEditUsername(view).getText().toString());
            }
        } else {
            // Any view that is neither a sync view nor a rename view is the login view, since the
            // constructors only accept these three types.
            UserLoginView.performSubmitLogin((UserLoginView) mView);
        }
    }
}
