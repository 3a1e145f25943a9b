/*
 * Shows the terms of service for the current user and passes the outcome to its host. It is both
 * the data source and the delegate of a TermsOfServiceView: the view asks it for the effective
 * date and reports acceptance or a load error back to it. A load error opens an alert, and
 * dismissing that alert counts as declining.
 */
package com.meldelix.wfframework.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.TermsOfServiceDataSource;
import com.meldelix.scramble.TermsOfServiceDelegate;
import com.meldelix.scramble.TermsOfServiceDialog;
import com.meldelix.scramble.TermsOfServiceListener;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;

import java.util.Date;

/**
 * This fragment wraps the TermsOfServiceView in a framework fragment.
 */
public class TermsOfServiceFragment extends BaseFragment
        implements TermsOfServiceDataSource, TermsOfServiceDelegate {
    private TermsOfServiceView contentView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Failing here means getEffectiveDate, which reads the current user, never runs without
        // one.
        if (!ManagerRegistry.getUserCenter().hasCurrentUser()) {
            throw new IllegalStateException("Must have current user to show Terms of Service Activity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = new TermsOfServiceView(inflater.getContext());
        // The data source and delegate are set before bind because bind reads the effective date
        // from the data source straight away.
        contentView.setDataSource(this);
        contentView.setDelegate(this);
        contentView.bind();
        return contentView;
    }

    @Override
    public final DialogFragment createDialog(int dialogId) {
        // The error dialog's id is the Error constant's ordinal. Any other id falls through to the
        // base class.
        if (dialogId == TermsOfServiceDialog.Error.ordinal()) {
            return ConfirmDialogFragment.createAlertDialog(dialogId, getSafeString(R.string.error_message_terms_of_service_load_failed_title),
                    getSafeString(R.string.error_message_terms_of_service_load_failed_message), false);
        }
        return super.createDialog(dialogId);
    }
    
    @Override
    public final void onPositiveButtonClicked(int dialogId, String tag) {
        // Closing the load-error dialog (its only button, or back) counts as declining, so the host
        // gets onDeclined if a callback is attached.
        if (dialogId == TermsOfServiceDialog.Error.ordinal()) {
            // The host is cast to TermsOfServiceListener, so it must implement that interface, as
            // TermsOfServiceActivity does.
            if (super.getHost() != null) {
                ((TermsOfServiceListener)super.getHost()).onDeclined();
            }
        }
    }
    
    @Override
    public final void onNegativeButtonClicked(int dialogId, String tag) {
        // Do nothing
    }
    
    @Override
    public final void onLoadError() {
        showDialog(TermsOfServiceDialog.Error.ordinal());
    }

    @Override
    public final void onAccepted() {
        // The result is set on the activity before the host is told, so it is already in place
        // even when no host is attached.
        this.getActivity().setResult(Activity.RESULT_OK);
        if (super.getHost() != null) {
            ((TermsOfServiceListener)super.getHost()).onAccepted();
        }
    }
    
    @Override
    public final Date getEffectiveDate() {
        return ManagerRegistry.getUserCenter().getCurrentUserSafe().getLastSignedEulaDate();
    }

    @Override
    public final boolean onBackPressed() {
        // Consume back button press on Terms of Service
        return true;
    }
}
