/*
 * Turns a failed random-opponent game creation into a callback error on the UI thread, where
 * CreateRandomOpponentGameCallback.onError posts it. Three creation-specific codes map to
 * app-model codes with their own message resources. Every other code falls back to the base
 * callback's error handling.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

class RandomOpponentGameErrorRunnable implements Runnable {
    final CreateRandomOpponentGameCallback callback;
    final WFRemoteServiceErrorCode errorCode;
    final String errorMessage;
    final int requestId;

    RandomOpponentGameErrorRunnable(CreateRandomOpponentGameCallback callback, WFRemoteServiceErrorCode errorCode, int requestId, String errorMessage) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.requestId = requestId;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // Switching on an enum throws NullPointerException if errorCode is null.
        switch (this.errorCode) {
            case TooManyGames:
                this.callback.notifyCallbackOnError(WFAppModelErrorCode.TooManyGames, R.string.error_message_game_create_game_count_maximum_reached);
                return;
            case ServiceTooManyGames:
                this.callback.notifyCallbackOnError(WFAppModelErrorCode.TooManyGamesInvite, R.string.error_message_game_create_invitee_too_many_games);
                return;
            case InvalidOpponent:
                this.callback.notifyCallbackOnError(WFAppModelErrorCode.InvalidOpponent, R.string.error_message_game_create_invalid_opponent);
                return;
            // Unhandled codes pass through unchanged, with their original request id and message.
            default:
                this.callback.superOnError(this.requestId, this.errorCode, this.errorMessage);
                return;
        }
    }
}
