/*
 * Wipes per-user state in doInBackground, then completes the callback with null. The steps are:
 * pause analytics; clear the authenticated user; log out the Google and Facebook users; reset the
 * notification, config, network and session state and every listed manager and center; set the
 * FTUE flags to true; and write the server address, game type and API URL back into the session.
 * onPostExecute reports completion only when a callback was given.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.ConfigManager;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.datamodel.ScrambleUserPreferences;

class ResetUserDataTask extends BackgroundTask<Void, Void> {
    final WFCallback pCallback;
    final ScrambleUserCenter userCenter;

    ResetUserDataTask(ScrambleUserCenter userCenter, WFCallback callback) {
        this.userCenter = userCenter;
        this.pCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Analytics are suspended and flushed before the wipe further down, and resumeAdding at
        // the end of the method restarts collection. Any step that throws in between leaves adding
        // suspended.
        Services.getAnalytics().suspendAndFlush();
        this.userCenter.clearAuthenticatedUser(false);
        ManagerRegistry.getNotificationManager().clearUserData();
        this.userCenter.logoutGoogleUser();
        this.userCenter.logoutFacebookUser(null);
        ManagerRegistry.getNotificationManager().resetState();
        Services.getAnalytics().wipe();
        ScrambleUtilityCenter.clearLastUpdateTime();
        ConfigManager.reload(this.userCenter.getContext());
        Services.getNetworkManager().reset(this.userCenter.getContext());
        Services.getSessionManager().putBoolean("DbReset", false);
        this.userCenter.reset(true);
        ManagerRegistry.getGameCenter().reset();
        ManagerRegistry.getPlayingNowManager().clearPlayingNowCandidates();
        ManagerRegistry.getSoloModeHelper().clear();
        ManagerRegistry.getLeaderboardCenter().reset();
        ManagerRegistry.getInventoryCenter().reset();
        ManagerRegistry.getDailyChallengeManager().reset();
        ManagerRegistry.getTokenManager().reset(true, true);
        ManagerRegistry.getTicketManager().reset(true);
        ManagerRegistry.getTournamentCenter().reset();
        ManagerRegistry.getUtilityCenter().reset();
        ManagerRegistry.getGameStateManager().clear();
        ManagerRegistry.getTournamentFastPlayManager().resetAllFastPlayData(true);
        // After the resets, eight FTUE flags in the notification manager's preferences are set to
        // true.
        ScrambleUserPreferences preferences = ManagerRegistry.getNotificationManager().getUserPreferences();
        preferences.setHasFinishedGameBoardFTUE(true);
        preferences.setFTUETournamentStepOneShown(true);
        preferences.setFTUETournamentStepTwoShown(true);
        preferences.setHasShownSoloModeFTUE(true);
        preferences.setHasShownBoostSelectionFTUE(true);
        preferences.setHasFinishedGameScoreFTUE(true);
        preferences.setFTUETournamentTabInGamesListShown(true);
        preferences.setFTUETournamentTabInTablesShown(true);
        // These three values are read from the application instance and stored again in the
        // session manager under these keys.
        Services.getSessionManager().putString("ServerUrl", ScrambleApplication.getInstance().getServerAddress());
        Services.getSessionManager().putString("GameType", ScrambleApplication.getInstance().getGameType());
        Services.getSessionManager().putString("MeldelixApiUrl", ScrambleApplication.getInstance().getEosServerUrl());
        Services.getAnalytics().resumeAdding();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (this.pCallback != null) {
            this.pCallback.onComplete(null);
        }
    }
}
