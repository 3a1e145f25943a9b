package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.facebook.FacebookContactsView;

/** Invite button of the Facebook contacts list: shows the friends to invite. */
public class InviteClickListener implements View.OnClickListener {
    private final FacebookContactsView view;

    public InviteClickListener(FacebookContactsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.showInviteMode();
    }
}
