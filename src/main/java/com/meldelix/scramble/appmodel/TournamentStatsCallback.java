/*
 * Adapts a remote request for tournament players, keyed by string, to a WFCallback. The map is
 * passed through on completion, and any remote error becomes UnexpectedFailure with the server's
 * message.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.appmodel.tournaments.TournamentPlayer;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.Map;

class TournamentStatsCallback extends RemoteCallback<Map<String, TournamentPlayer>> {

    final ScrambleUserCenter userCenter;
    final WFCallback callback;

     TournamentStatsCallback(ScrambleUserCenter center, WFCallback callback) {
        this.userCenter = center;
        this.callback = callback;
    }

    public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {
        this.callback.onError(WFAppModelErrorCode.UnexpectedFailure, errorMessage);
    }

    /**
     * Nothing is done in the background phase, and the map is handed over unchanged in onComplete.
     */
    public void onPostExecute(int requestId, int value1, int value2, boolean flag1, boolean flag2, Map<String, TournamentPlayer> players) {
    }

    public void onComplete(int requestId, Map<String, TournamentPlayer> players) {
        this.callback.onComplete(players);
    }
}
