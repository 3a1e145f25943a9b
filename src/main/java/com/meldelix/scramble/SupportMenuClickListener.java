/*
 * Forwards any click to the support fragment as a click on whichever menu item it reports as
 * selected.
 */
package com.meldelix.scramble;

import android.view.View;

import com.helpshift.support.fragments.SupportFragment;

public class SupportMenuClickListener implements View.OnClickListener {

    final SupportFragment fragment;

    public SupportMenuClickListener(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onMenuItemClick(fragment.getSelectedMenuItem());
    }

}
