package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.CreateGamesFragment;

/**
 * Answer of the merge the user asked for on the create-games screen; shown as a confirmed merge is.
 */
public class MergeRequestCallback extends MergeConfirmCallback {
    public MergeRequestCallback(CreateGamesFragment fragment) {
        super(fragment);
    }
}
