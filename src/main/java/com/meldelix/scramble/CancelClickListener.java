/*
 * One click listener serves three framework views. Each constructor stores its view, and onClick
 * picks the delegate call by the view's runtime type, doing nothing when that view has no
 * delegate.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.facebook.GWFRenameView;
import com.meldelix.wfframework.ui.login.GWFSyncView;
import com.meldelix.wfframework.ui.login.UserLoginView;

/**
 * Cancel button of the framework's login, account sync and rename views: tells the view's
 * delegate. On the login view it goes back to the login choices.
 */
public class CancelClickListener implements View.OnClickListener {
    private final View mView;

    public CancelClickListener(GWFSyncView view) {
        mView = view;
    }

    public CancelClickListener(GWFRenameView view) {
        mView = view;
    }

    public CancelClickListener(UserLoginView view) {
        mView = view;
    }

    /**
     * The sync and rename types are tested first. Any other view came through the UserLoginView
     * constructor, so the last branch casts to it and asks its delegate to show the login options.
     */
    @Override
    public void onClick(View v) {
        if (mView instanceof GWFSyncView) {
            SyncDelegate delegate = GWFSyncView.getDelegate((GWFSyncView) mView);
            if (delegate != null) {
                delegate.onCancelRequested();
            }
        } else if (mView instanceof GWFRenameView) {
            RenameDelegate delegate = GWFRenameView.getDelegate((GWFRenameView) mView);
            if (delegate != null) {
                delegate.onCancel();
            }
        } else {
            UserLoginDelegate delegate = UserLoginView.getDelegate((UserLoginView) mView);
            if (delegate != null) {
                delegate.showOptions();
            }
        }
    }
}
