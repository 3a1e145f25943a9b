/*
 * Opens a daily challenge. Off the UI thread it resumes the challenge's active game if one exists
 * or creates a new one, and logs which case applied. Then on the UI thread it makes the game
 * current, or clears the list's loading state.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.AppInfoHelper;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.datamodel.WFGame;

class DailyChallengeOpenTask extends BackgroundTask<DailyChallenge, WFGame> {
    final GameListFragment gameListFragment;

    DailyChallengeOpenTask(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override
    protected com.meldelix.scramble.datamodel.WFGame doInBackground(com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge... args) {
        // Starts as START_CHALLENGE; finding an existing game sets RESUME_PAUSED_GAME, and only
        // the create branch may switch to a retry kind.
        ZtFamily family = ZtFamily.START_CHALLENGE;
        // Only args[0] is used; executing with no argument throws ArrayIndexOutOfBoundsException.
        WFGame dcGame = ManagerRegistry.getGameCenter().findActiveGameForDailyChallenge(args[0].getId());
        if (dcGame == null) {
            dcGame = ManagerRegistry.getDailyChallengeManager().createGameDailyChallengeOnCurrentThread(args[0]);
            // Completed is tested before attempted, so a challenge that is both logs
            // RETRY_ALREADY_COMPLETE.
            if (ManagerRegistry.getDailyChallengeManager().isChallengeCompleted(args[0])) {
                family = ZtFamily.RETRY_ALREADY_COMPLETE;
            } else if (ManagerRegistry.getDailyChallengeManager().isChallengeAttempted(args[0])) {
                family = ZtFamily.RETRY_INCOMPLETE;
            }
        } else {
            family = ZtFamily.RESUME_PAUSED_GAME;
        }
        // Carries the challenge id, its goal value and the app version name, and is logged for
        // every outcome, including a null game from creation.
        Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.NEW_DC, ZtPhylum.GAMESLIST, ZtClass.CLICKED, family, Integer.valueOf(args[0].getId()), args[0].getGoalValue(), AppInfoHelper.getVersionName(this.gameListFragment.getContext()));
        return dcGame;
    }

    @Override
    protected void onPostExecute(WFGame result) {
        // Nothing happens once the fragment is no longer live; a null game clears the loading
        // state instead of opening anything.
        if (this.gameListFragment.isFragmentLive()) {
            if (result != null) {
                ManagerRegistry.getGameCenter().setCurrentGame(result, new SetCurrentGameCallback(this.gameListFragment, false, false, false));
            } else {
                this.gameListFragment.clearLoadingGame();
            }
        }
    }
}
