/*
 * Handles the result of recovering a game. A non-null result that is back in sync is opened as if
 * clicked. A null or still out-of-sync result shows a toast and clears the loading game, and is
 * also logged to Crashlytics when non-null. Errors show a generic toast, reload and clear loading,
 * and all of this is skipped when the fragment is not live.
 */
package com.meldelix.scramble.ui.gamelist;

import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;

class RecoverGameCallback implements WFCallback<WFGame> {
    final GameListFragment gameListFragment;

    RecoverGameCallback(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        if (this.gameListFragment.isFragmentLive()) {
            Toast.makeText(this.gameListFragment.getContext(), this.gameListFragment.getString(R.string.error_message_remote_service_command_unknown_error), Toast.LENGTH_SHORT).show();
            this.gameListFragment.reloadData(false);
            this.gameListFragment.clearLoadingGame();
        }
    }

    @Override
    public void onComplete(WFGame result) {
        if (this.gameListFragment.isFragmentLive()) {
            // Only a non-null game that is back in sync is opened. Otherwise the failure is
            // reported and loading cleared.
            if (result != null && !result.isGameOutOfSync()) {
                this.gameListFragment.onGameClicked(result);
            } else {
                if (result != null) {
                    // Logged with the game id and current user id as a non-fatal exception, so
                    // games that stay out of sync can be traced.
                    Crashlytics.logException(new IllegalStateException("game can't be repaired, id = " + result.getGameId() + " user = " + ManagerRegistry.getUserCenter().getCurrentUserId()));
                }
                // Only the toast depends on an attached activity, and clearing the loading game
                // below runs regardless.
                if (this.gameListFragment.getActivity() != null) {
                    Toast.makeText(this.gameListFragment.getContext(), this.gameListFragment.getSafeString(R.string.error_message_game_list_game_oss_recover_failed), Toast.LENGTH_SHORT).show();
                }
                this.gameListFragment.clearLoadingGame();
            }
        }
        // Runs on every completion, even when the fragment is not live, while the error path
        // reloads only for a live fragment.
        this.gameListFragment.reloadData(false);
    }
}
