package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment$WFNewAlertDialogFragmentListener;

/**
 * The FTUE welcome dialog: "play" starts the coach's words on the board, "login" leaves the FTUE
 * for the login screen.
 */
class GameFragment$2 implements WFNewAlertDialogFragment$WFNewAlertDialogFragmentListener {
    final GameFragment this$0;

    GameFragment$2(GameFragment gameFragment) {
        this.this$0 = gameFragment;
    }

    @Override
    public void onPositiveButtonClicked(int dialogId, String action) {
        play();
    }

    @Override
    public void onNegativeButtonClicked(int dialogId, String action) {
        this.this$0.skipFTUEandLogin();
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
        this.this$0.dismissFtueDialog();
        this.this$0.mIsFtueWelcomeDialogShowing = false;
        if (this.this$0.mGameBoardIsReady) {
            this.this$0.startFtue();
        }
    }
}
