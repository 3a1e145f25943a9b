package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;

/**
 * The FTUE welcome dialog: "play" starts the coach's words on the board, "login" leaves the FTUE
 * for the login screen.
 */
class FtueWelcomeDialogListener implements WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener {
    final GameFragment gameFragment;

    FtueWelcomeDialogListener(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    @Override
    public void onPositiveButtonClicked(int dialogId, String action) {
        play();
    }

    @Override
    public void onNegativeButtonClicked(int dialogId, String action) {
        this.gameFragment.skipFTUEandLogin();
    }

    @Override
    public void onNeutralButtonClicked(int dialogId, String action) {
    }

    @Override
    public void onDialogCanceled(int dialogId, String action, boolean isCancelButtonVisible) {
        play();
    }

    /** A board that is already ready starts the FTUE now; otherwise onGameBoardReadyToStartTurn does. */
    private void play() {
        this.gameFragment.dismissFtueDialog();
        this.gameFragment.mIsFtueWelcomeDialogShowing = false;
        if (this.gameFragment.mGameBoardIsReady) {
            this.gameFragment.startFtue();
        }
    }
}
