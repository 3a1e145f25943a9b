/*
 * Each handler for closing the dialog clears the fragment's mWatchToEarnDialogIsShowing flag
 * before acting; the negative button and a cancel share one path that also plays a sound and
 * resumes the game.
 */
package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;

/**
 * The Watch To Earn first-use dialog: "turn on bonus time" switches the setting on and uses the
 * boost; "no thanks" goes back to the round.
 */
class WatchToEarnDialogListener implements WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener {
    final GameFragment gameFragment;

    WatchToEarnDialogListener(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    @Override
    public void onPositiveButtonClicked(int dialogId, String action) {
        this.gameFragment.mWatchToEarnDialogIsShowing = false;
        ManagerRegistry.getNotificationManager().getUserPreferences().setSettingsWatchToEarnEnabled(true);
        // The board is unpaused before the boost is used.
        this.gameFragment.unpauseGameBoard(true);
        // A null game manager gives -1, which the check below treats as no boost to use, so the
        // setting still turns on.
        int index = this.gameFragment.mGameManager == null ? -1 : this.gameFragment.mGameManager.getFirstBoostIndex(BoostType.WatchToEarn);
        if (index >= 0) {
            this.gameFragment.useBoostOnUIThread(index);
        }
    }

    @Override
    public void onNegativeButtonClicked(int dialogId, String action) {
        resume();
    }

    @Override
    public void onNeutralButtonClicked(int dialogId, String action) {
    }

    @Override
    public void onDialogCanceled(int dialogId, String action, boolean isCancelButtonVisible) {
        resume();
    }

    /**
     * The negative button and a cancel both end here, so they act the same.
     */
    private void resume() {
        this.gameFragment.mWatchToEarnDialogIsShowing = false;
        Services.getSoundManager().playSound(1016);
        this.gameFragment.resumeGame();
    }
}
