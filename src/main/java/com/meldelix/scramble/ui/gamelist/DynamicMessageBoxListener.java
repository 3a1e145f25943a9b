/*
 * Routes each dismissal of a dynamic message box to the fragment: positive, negative and cancel
 * each hand the dialog's URI to handleActionURI and then log it with a matching phylum; the
 * neutral button does nothing.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
class DynamicMessageBoxListener implements WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener {
    final GameListFragment gameListFragment;

    DynamicMessageBoxListener(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override
    public void onPositiveButtonClicked(int whichButton, String dialogURI) {
        // The URI is acted on before tracking, and both calls get the same URI.
        this.gameListFragment.handleActionURI(dialogURI);
        this.gameListFragment.ztrackDynamicMessageBox(ZtPhylum.CLICK_OK, dialogURI);
    }

    @Override
    public void onNegativeButtonClicked(int whichButton, String dialogURI) {
        this.gameListFragment.handleActionURI(dialogURI);
        this.gameListFragment.ztrackDynamicMessageBox(ZtPhylum.CLICK_CANCEL, dialogURI);
    }

    @Override
    public void onNeutralButtonClicked(int whichButton, String dialogURI) {
    }

    @Override
    public void onDialogCanceled(int whichButton, String dialogURI, boolean canceledFromBackKey) {
        // Every cancel is logged as CLICK_BACK whatever canceledFromBackKey says.
        this.gameListFragment.handleActionURI(dialogURI);
        this.gameListFragment.ztrackDynamicMessageBox(ZtPhylum.CLICK_BACK, dialogURI);
    }
}
