package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment$WFNewAlertDialogFragmentListener;

/**
 * The Watch To Earn first-use dialog: "turn on bonus time" switches the setting on and uses the
 * boost; "no thanks" goes back to the round.
 */
class GameFragment$21 implements WFNewAlertDialogFragment$WFNewAlertDialogFragmentListener {
    final GameFragment this$0;

    GameFragment$21(GameFragment gameFragment) {
        this.this$0 = gameFragment;
    }

    @Override
    public void onPositiveButtonClicked(int dialogId, String action) {
        this.this$0.mWatchToEarnDialogIsShowing = false;
        ManagerRegistry.getNotificationManager().getUserPreferences().setSettingsWatchToEarnEnabled(true);
        this.this$0.unpauseGameBoard(true);
        int index = this.this$0.mGameManager == null ? -1 : this.this$0.mGameManager.getFirstBoostIndex(BoostType.WatchToEarn);
        if (index >= 0) {
            this.this$0.useBoostOnUIThread(index);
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

    private void resume() {
        this.this$0.mWatchToEarnDialogIsShowing = false;
        Services.getSoundManager().playSound(1016);
        this.this$0.resumeGame();
    }
}
