/*
 * Handles the server response to a request for a game against a random opponent. Completion is
 * posted to the UI thread through RandomOpponentGameCompleteRunnable. Post-execution finishes
 * setting up the game in the game center as a Random creation and records a Leanplum game-create
 * event. Errors go to RandomOpponentGameErrorRunnable, which handles a few creation errors itself
 * and sends the rest back through superOnError.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;
import com.meldelix.toybox.utils.ThreadUtils;

class CreateRandomOpponentGameCallback extends WFDefaultRemoteServiceCallback<WFGame, WFGame> {
    final ScrambleGameCenter gameCenter;

    protected CreateRandomOpponentGameCallback(ScrambleGameCenter gameCenter, Context context, WFCallback callback) {
        super(context, callback);
        this.gameCenter = gameCenter;
    }

    // Runs the base class error handling, bypassing the override below.
    void superOnError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {
        super.onError(requestId, errorCode, errorMessage);
    }

    @Override
    public void onComplete(int requestId, WFGame game) {
        ThreadUtils.runOnUiThread(new RandomOpponentGameCompleteRunnable(this, game));
    }

    @Override
    public void onPostExecute(int requestId, WFGame game) {
        this.gameCenter.finishGameInitializationAndGameCreate(game, WFGame.WFGameCreationType.Random);
        // The opponent id is passed to the tracking call as a decimal string.
        LeanplumManager.getInstance().trackGameCreate("social", "smart_match", String.valueOf(game.getOpponentId()));
    }

    @Override
    public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {
        // Errors are mapped on the UI thread. Note that RandomOpponentGameErrorRunnable takes
        // errorCode before requestId, the reverse of this method's order.
        ThreadUtils.runOnUiThread(new RandomOpponentGameErrorRunnable(this, errorCode, requestId, errorMessage));
    }
}
