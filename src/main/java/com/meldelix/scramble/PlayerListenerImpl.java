package com.meldelix.scramble;

import com.meldelix.wfframework.ui.facebook.FacebookContactsFragment;
import com.meldelix.wfframework.ui.facebook.FacebookContactsView;

/**
 * Result of a Facebook request sent from the contacts list: once sent, the list is rebuilt so
 * the friend's row shows the invite.
 */
public class PlayerListenerImpl implements LoginResultCallback {
    private final FacebookContactsFragment fragment;

    public PlayerListenerImpl(FacebookContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        FacebookContactsFragment.refreshContacts(fragment);
        FacebookContactsView view = FacebookContactsFragment.getContactsView(fragment);
        if (view != null) {
            view.refreshList();
        }
    }

    @Override
    public void onFailure() {
    }
}
