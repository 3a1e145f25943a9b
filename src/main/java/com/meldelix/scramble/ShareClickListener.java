package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.facebook.FacebookContactsView;

/** Share button of the Facebook contacts list: hands the tap to the delegate. */
public class ShareClickListener implements View.OnClickListener {
    private final FacebookContactsView view;

    public ShareClickListener(FacebookContactsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ContactsDelegate delegate = FacebookContactsView.getDelegate(view);
        if (delegate != null) {
            delegate.onShare();
        }
    }
}
