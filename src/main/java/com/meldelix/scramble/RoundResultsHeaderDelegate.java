package com.meldelix.scramble;

import com.meldelix.scramble.ui.common.HeaderBar;
import com.meldelix.scramble.ui.roundresults.RoundResultsView;

/**
 * The header bar of the round results view: its chat button opens the chat through the view's
 * delegate.
 */
public class RoundResultsHeaderDelegate implements HeaderDelegate {
    private final RoundResultsView mView;

    public RoundResultsHeaderDelegate(RoundResultsView view) {
        mView = view;
    }

    @Override
    public void onChatButtonClicked(HeaderBar headerBar) {
        RoundResultsDelegate delegate = RoundResultsView.getDelegate(mView);
        if (delegate != null) {
            delegate.onChatClicked();
        }
    }
}
