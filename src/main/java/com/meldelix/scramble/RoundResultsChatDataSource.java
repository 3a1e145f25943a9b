package com.meldelix.scramble;

import com.meldelix.scramble.ui.roundresults.RoundResultsView;

/**
 * The chat bar of the round results view: its unread count from the view's data source.
 */
public class RoundResultsChatDataSource implements ChatDataSource {
    private final RoundResultsView mView;

    public RoundResultsChatDataSource(RoundResultsView view) {
        mView = view;
    }

    @Override
    public int getUnreadCount() {
        RoundResultsDataSource source = RoundResultsView.getDataSource(mView);
        return source != null ? source.getChatCount() : 0;
    }
}
