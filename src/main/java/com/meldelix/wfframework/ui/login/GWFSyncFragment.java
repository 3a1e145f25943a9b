/*
 * Shows the credentials form for an account merge and passes its events on to the hosting
 * activity. The inflated GWFSyncView gets this fragment as both its data source and its delegate.
 * A back press or the form's cancel reaches the host's onCancel, and submitted credentials reach
 * the host's returnCredentials, so the host has to implement SyncCallback.
 */
package com.meldelix.wfframework.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.SyncCallback;
import com.meldelix.scramble.SyncDataSource;
import com.meldelix.scramble.SyncDelegate;

public class GWFSyncFragment extends BaseFragment implements SyncDataSource, SyncDelegate {

    private GWFSyncView syncView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wffwk_gwf_sync_fragment, container, false);
        syncView = (GWFSyncView) view.findViewById(R.id.gwf_sync_view);
        syncView.setDataSource(this);
        syncView.setDelegate(this);
        // Called only after the data source and delegate are set, so the view is reset with both
        // in place.
        syncView.reset();
        return view;
    }

    @Override
    public final boolean onBackPressed() {
        // Returning true consumes the back press so the base handling does not run; the host alone
        // decides whether to close.
        notifyCancel();
        return true;
    }

    @Override
    public final void onCancelRequested() {
        notifyCancel();
    }

    @Override
    public final void onCredentialsSubmitted(String email, String password) {
        // The host is cast to SyncCallback; while the fragment is detached getHost gives null and
        // the submission is dropped, as is a cancel in notifyCancel.
        SyncCallback callback = (SyncCallback) super.getHost();
        if (callback != null) {
            callback.returnCredentials(email, password);
        }
    }

    private void notifyCancel() {
        SyncCallback callback = (SyncCallback) super.getHost();
        if (callback != null) {
            callback.onCancel();
        }
    }
}
