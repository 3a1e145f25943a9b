package com.meldelix.scramble;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;

/**
 * The framework screens' "start a new game" prompt (the game list's and the chat's): builds the
 * question and knows whether it is up.
 */
public class GameListAdapter {
    protected final BaseFragment fragment;
    /** True on the game list, false on the chat screen. */
    protected final boolean inGameList;
    private boolean promptShown;

    public GameListAdapter(BaseFragment fragment, boolean inGameList) {
        this.fragment = fragment;
        this.inGameList = inGameList;
    }

    public DialogFragment createDialog(Activity activity, int dialogId) {
        return ConfirmDialogFragment.newInstance(dialogId, activity.getString(R.string.txt_start_new_game), null,
                true, activity.getString(R.string.txt_no), activity.getString(R.string.txt_yes));
    }

    public void onDialogShown() {
        promptShown = true;
    }

    public void onDialogDismissed() {
        promptShown = false;
    }

    /** The prompt was answered yes: the game list's create-game flow starts. */
    public void confirmCreateGame() {
        promptShown = false;
        if (fragment instanceof GameListDelegate) {
            ((GameListDelegate) fragment).onCreateGameClicked();
        }
    }

    public void cancelCreateGame() {
        promptShown = false;
    }
}
