/*
 * Forwards option taps from an expandable header on the game list to the matching handler on the
 * GameListFragment given at construction, and hands that same fragment back to the header as its
 * base fragment. That fragment reference is the only state, and both methods use it.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.widget.ExpandableHeader;

class ExpandableHeaderOptionListener implements ExpandableHeader.ExpandCollapseListener {
    final GameListFragment gameListFragment;

    ExpandableHeaderOptionListener(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override // com.meldelix.scramble.ui.widget.ExpandableHeader.ExpandCollapseListener
    public BaseFragment getBaseFragment() {
        return this.gameListFragment;
    }

    @Override // com.meldelix.scramble.ui.widget.ExpandableHeader.ExpandCollapseListener
    public void onItemClicked(ExpandableHeader.GameListHeaderResource option) {
        // Taps arriving while a game is loading do nothing.
        if (!this.gameListFragment.isLoadingGame()) {
            // A null option throws NullPointerException here, as any switch on an enum does;
            // options outside these four are ignored.
            switch (option) {
                case FriendMatchOption:
                    this.gameListFragment.onRecentOpponentClicked();
                    return;
                case SmartMatchOption:
                    // Smart match is started with false then true here, while a smart-match row
                    // tap in GameListClickListener passes the row's mHasGames and false.
                    this.gameListFragment.onSmartMatchClicked(false, true);
                    return;
                case SoloModeOption:
                    this.gameListFragment.onSoloModeClicked();
                    return;
                case UsernameOption:
                    this.gameListFragment.onUsernameClicked();
                    return;
                default:
                    return;
            }
        }
    }
}
