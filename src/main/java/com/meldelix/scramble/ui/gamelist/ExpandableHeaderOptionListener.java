package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.widget.ExpandableHeader$ExpandCollapseListener;
import com.meldelix.scramble.ui.widget.ExpandableHeader$GameListHeaderResource;

class ExpandableHeaderOptionListener implements ExpandableHeader$ExpandCollapseListener {
    final GameListFragment this$0;

    ExpandableHeaderOptionListener(GameListFragment gameListFragment) {
        this.this$0 = gameListFragment;
    }

    @Override // com.meldelix.scramble.ui.widget.ExpandableHeader.ExpandCollapseListener
    public BaseFragment getBaseFragment() {
        return this.this$0;
    }

    @Override // com.meldelix.scramble.ui.widget.ExpandableHeader.ExpandCollapseListener
    public void onItemClicked(ExpandableHeader$GameListHeaderResource option) {
        // Taps arriving while a game is loading do nothing.
        if (!this.this$0.isLoadingGame()) {
            // A null option throws NullPointerException here, as any switch on an enum does;
            // options outside these four are ignored.
            switch (option) {
                case FriendMatchOption:
                    this.this$0.onRecentOpponentClicked();
                    return;
                case SmartMatchOption:
                    this.this$0.onSmartMatchClicked(false, true);
                    return;
                case SoloModeOption:
                    this.this$0.onSoloModeClicked();
                    return;
                case UsernameOption:
                    this.this$0.onUsernameClicked();
                    return;
                default:
                    return;
            }
        }
    }
}
