/*
 * Handles the answers to the prompt shown to a player with no moves. Yes opens the tournaments
 * screen through the activity. Yes and no each raise their own click count in the given
 * preferences, store the prompt time and commit, then report the new count to analytics. Neutral
 * and cancel do nothing.
 */
package com.meldelix.scramble.ui.gamelist;

import android.content.SharedPreferences;

import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
class ZeroMovesPromptListener implements WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener {
    final GameListFragment gameListFragment;
    final SharedPreferences noMovesExpPref;

    ZeroMovesPromptListener(GameListFragment gameListFragment, SharedPreferences sharedPreferences) {
        this.gameListFragment = gameListFragment;
        this.noMovesExpPref = sharedPreferences;
    }

    /**
     * The activity is cast to GameListActivity, so the fragment must be attached to one when yes
     * is tapped.
     */
    @Override
    public void onPositiveButtonClicked(int whichButton, String dialogURI) {
        ((GameListActivity) this.gameListFragment.getActivity()).showTournaments(this.gameListFragment);
        SharedPreferences.Editor pref = this.noMovesExpPref.edit();
        // A missing count reads as 0, so the first yes stores and reports 1.
        int numClicksYes = this.noMovesExpPref.getInt("no_moves_num_click_yes", 0) + 1;
        pref.putInt("no_moves_num_click_yes", numClicksYes);
        // Both buttons write this same key, so either answer records when the prompt was last
        // answered.
        pref.putLong("no_moves_last_pop", System.currentTimeMillis());
        // commit writes synchronously, so the new count is saved before the analytics event is
        // sent.
        pref.commit();
        Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.ZERO_MOVES, ZtPhylum.CLICK_YES, null, null, null, numClicksYes);
    }

    @Override
    public void onNegativeButtonClicked(int whichButton, String dialogURI) {
        SharedPreferences.Editor pref = this.noMovesExpPref.edit();
        int numClicksNo = this.noMovesExpPref.getInt("no_moves_num_click_no", 0) + 1;
        pref.putInt("no_moves_num_click_no", numClicksNo);
        pref.putLong("no_moves_last_pop", System.currentTimeMillis());
        pref.commit();
        Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.ZERO_MOVES, ZtPhylum.CLICK_NO, null, null, null, numClicksNo);
    }

    @Override
    public void onNeutralButtonClicked(int whichButton, String dialogURI) {
    }

    @Override
    public void onDialogCanceled(int whichButton, String dialogURI, boolean canceledFromBackKey) {
    }
}
