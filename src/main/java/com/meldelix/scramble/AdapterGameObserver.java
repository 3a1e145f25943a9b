package com.meldelix.scramble;

import com.meldelix.wfframework.ui.facebook.FacebookContactsView;

/** Redraws the Facebook contacts list's rows when its adapter reloaded them. */
public class AdapterGameObserver implements AdapterObserver {
    private final FacebookContactsView view;

    public AdapterGameObserver(FacebookContactsView view) {
        this.view = view;
    }

    @Override
    public void onReloaded() {
        FacebookContactsView.getFriendsList(view).invalidateViews();
    }
}
