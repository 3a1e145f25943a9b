package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.common.HeaderBar;

/**
 * Click on a HeaderBar's chat button: handed on to the bar's delegate, if one is set.
 */
public class HeaderChatClickListener implements View.OnClickListener {
    private final HeaderBar mHeaderBar;

    public HeaderChatClickListener(HeaderBar headerBar) {
        mHeaderBar = headerBar;
    }

    @Override
    public void onClick(View v) {
        HeaderDelegate delegate = HeaderBar.getDelegate(mHeaderBar);
        if (delegate != null) {
            delegate.onChatButtonClicked(mHeaderBar);
        }
    }
}
