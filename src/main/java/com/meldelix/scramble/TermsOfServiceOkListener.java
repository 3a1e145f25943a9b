package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.common.TermsOfServiceView;

/** The OK button of the terms of service view: the terms are accepted. */
public class TermsOfServiceOkListener implements View.OnClickListener {
    private final TermsOfServiceView mView;

    public TermsOfServiceOkListener(TermsOfServiceView view) {
        this.mView = view;
    }

    @Override
    public void onClick(View v) {
        if (TermsOfServiceView.getDelegate(mView) != null) {
            TermsOfServiceView.getDelegate(mView).onAccepted();
        }
    }
}
