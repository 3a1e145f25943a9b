/*
 * Reacts to the cross-play FTUE dialog's buttons: accept and cancel each log an analytics click
 * event; accept also stores that the dialog was seen and calls CrossPlayManager.launchWWF. The
 * neutral button and plain dismissal do nothing.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.appmodel.CrossPlayManager;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
class CrossPlayFtueDialogListener implements WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener {
    final GameListFragment gameListFragment;

    CrossPlayFtueDialogListener(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override
    public void onPositiveButtonClicked(int whichButton, String dialogURI) {
        Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.GAME_LIST, ZtPhylum.WWF, ZtPhylum.FTUE, ZtClass.CLICK, ZtClass.ACCEPT, 0, null);
        // Only the accept path sets the seen flag, and it is stored before the launch; the cancel
        // path leaves it untouched.
        ManagerRegistry.getNotificationManager().getUserPreferences().setCrossPlayGameListFtueSeen(true);
        CrossPlayManager.launchWWF();
    }

    @Override
    public void onNegativeButtonClicked(int whichButton, String dialogURI) {
        // Both events share counter, kingdom and phyla and differ only in ACCEPT versus CANCEL,
        // with value 0 and no extra data.
        Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.GAME_LIST, ZtPhylum.WWF, ZtPhylum.FTUE, ZtClass.CLICK, ZtClass.CANCEL, 0, null);
        // Routes to onDialogCanceled with canceledFromBackKey true, which is empty here, so cancel
        // has no effect beyond the analytics event.
        onDialogCanceled(whichButton, dialogURI, true);
    }

    @Override
    public void onNeutralButtonClicked(int whichButton, String dialogURI) {
    }

    @Override
    public void onDialogCanceled(int whichButton, String dialogURI, boolean canceledFromBackKey) {
    }
}
