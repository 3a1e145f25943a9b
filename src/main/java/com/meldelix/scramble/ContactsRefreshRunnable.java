/*
 * Runs two steps in order against one contacts fragment: first the fragment's contacts are
 * refreshed, then its contacts view refreshes the list, so the view redraws from the refreshed
 * data.
 */
package com.meldelix.scramble;

import com.meldelix.wfframework.ui.facebook.FacebookContactsFragment;

/**
 * Rebuilds the Facebook contacts list's sections and redraws its rows.
 */
public class ContactsRefreshRunnable implements Runnable {
    private final FacebookContactsFragment fragment;

    public ContactsRefreshRunnable(FacebookContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FacebookContactsFragment.refreshContacts(fragment);
        FacebookContactsFragment.getContactsView(fragment).refreshList();
    }
}
