package com.meldelix.scramble;

import com.meldelix.wfframework.ui.facebook.FacebookContactsFragment;

/**
 * Shows the loading dialog while the picked friend's profile is looked up.
 */
public class FetchProfileRunnable implements Runnable {
    private final FacebookContactsFragment fragment;

    public FetchProfileRunnable(FacebookContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showDialog(DialogId.Loading.ordinal());
    }
}
