package com.meldelix.scramble.ui.base;

import android.content.Intent;

import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.userprofile.UserProfileActivity;

/**
 * A screen that offers a rematch of a finished game: rematch starts a new game against the same
 * opponent (or a new bot game after a bot game) and opens it.
 */
public abstract class RematchFragment extends BaseFragment {

    public interface RematchFragmentListener extends WFBaseFragmentListener {
    }

    /**
     * Set while a game is being created or opened, so repeated taps start only one game.
     */
    public boolean mCreatingGame = false;

    /**
     * Creates a game against the given player behind progress dialog 17, then opens it through
     * setCurrentGame.
     */
    public void challenge(long userId, WFGame.WFGameCreationType creationType) {
        if (mCreatingGame) {
            return;
        }
        if (!AndroidUtils.isNetworkAvailable(getContext())) {
            showNoNetworkErrorDialog();
            return;
        }
        mCreatingGame = true;
        showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(getContext(), 17, getSafeString(R.string.game_creating)));
        ManagerRegistry.getGameCenter().createGameAgainstUser(userId, new WFCallback<WFGame>() {
            @Override
            public void onComplete(WFGame newGame) {
                removeDialog(17, true);
                if (isFragmentLive()) {
                    setCurrentGame(newGame);
                } else {
                    mCreatingGame = false;
                }
            }

            @Override
            public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
                mCreatingGame = false;
                removeDialog(17, true);
                if (isFragmentLive()) {
                    showGameCreationFailed();
                }
            }
        }, creationType);
    }

    /**
     * Makes the game current and opens the game screen.
     */
    protected void setCurrentGame(WFGame game) {
        ManagerRegistry.getGameCenter().setCurrentGame(game, new OpenGameCallback());
    }

    /** Redraws the screen from its current game data. */
    protected void refreshUI() {
    }

    /** The phylum this screen counts defending-champion stats under; none by default. */
    protected ScrambleAnalytics.ZtPhylum getZtrackDefendingChampStatsPhylum() {
        return null;
    }

    /**
     * Nothing happens for a null game. Without a network the player is told so.
     */
    protected void rematch(WFGame game) {
        if (game == null || mCreatingGame) {
            return;
        }
        if (!AndroidUtils.isNetworkAvailable(getContext())) {
            showNoNetworkErrorDialog();
            return;
        }
        mCreatingGame = true;
        ManagerRegistry.getGameCenter().createRematchGame(game.getGameId(), new WFCallback<WFGame>() {
            @Override
            public void onComplete(WFGame newGame) {
                if (isFragmentLive()) {
                    ManagerRegistry.getGameCenter().setCurrentGame(newGame, new OpenGameCallback());
                } else {
                    mCreatingGame = false;
                }
            }

            @Override
            public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
                mCreatingGame = false;
                if (isFragmentLive()) {
                    showErrorMessage(getSafeString(R.string.error_message_general_title), errorMessage);
                }
            }
        });
    }

    /**
     * Opens the profile screen of the given player; nothing happens for a null player.
     */
    public void showUserProfile(WFUser user) {
        if (user == null || !isFragmentLive()) {
            return;
        }
        Intent intent = new Intent(getContext(), UserProfileActivity.class);
        intent.putExtra("user_id", user.getUserId());
        intent.putExtra("z_id", user.getMeldelixAccountId());
        intent.putExtra("fbid", user.getFacebookId());
        intent.putExtra("name", user.getName());
        intent.putExtra("first_name", user.getFirstName());
        intent.putExtra("last_name", user.getLastName());
        intent.putExtra("gwf_image_url", user.getGwfImageUrl());
        startActivity(intent);
    }

    protected void showNoNetworkErrorDialog() {
        showErrorMessage(getSafeString(R.string.error_message_internet_connection_required_title),
                getSafeString(R.string.error_message_internet_connection_required_message, ScrambleApplication.getInstance().getApplicationName()));
    }

    protected void showGameCreationFailed() {
        showErrorMessage(getSafeString(R.string.error_message_general_title),
                getSafeString(R.string.error_message_remote_service_command_unknown_server_error));
    }

    /**
     * Counts the end of a game against the bot; other games are not counted here.
     */
    protected void ztrackGameBotGameEnd(GameManager gameManager) {
        WFGame game = gameManager == null ? null : gameManager.getGame();
        if (game != null && ManagerRegistry.getGameCenter().isBotGame(game, false)) {
            Services.getAnalytics().recordCounter(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.SOLO_MODE,
                    null, null, ScrambleAnalytics.ZtFamily.FINISH, null, 0, String.valueOf(game.getGameId()));
        }
    }

    /**
     * Opens the game screen once the rematch is the current game.
     */
    class OpenGameCallback implements WFCallback<GameManager> {
        @Override
        public void onComplete(GameManager gameManager) {
            mCreatingGame = false;
            if (isFragmentLive()) {
                startActivity(new Intent(getActivity(), ScrambleGameActivity.class));
            }
        }

        @Override
        public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
            mCreatingGame = false;
            if (isFragmentLive()) {
                showGameCreationFailed();
            }
        }
    }

    /**
     * Analytics kingdom of the screen; the screens name theirs.
     */
    protected ScrambleAnalytics.ZtKingdom getTrackKingdom() {
        return null;
    }
}
