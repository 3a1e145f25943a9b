package com.meldelix.wfframework.ui.gameslist;

/**
 * Answer of the merge the user asked for on the game list; shown as a confirmed merge is.
 */
class MergeRequestCallback extends MergeConfirmCallback {
    MergeRequestCallback(GameListFragment fragment) {
        super(fragment);
    }
}
