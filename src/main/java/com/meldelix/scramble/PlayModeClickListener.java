package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.facebook.FacebookContactsView;

/** Play button of the Facebook contacts list: shows the friends who play. */
public class PlayModeClickListener implements View.OnClickListener {
    private final FacebookContactsView view;

    public PlayModeClickListener(FacebookContactsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.showPlayMode();
    }
}
