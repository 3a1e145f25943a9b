/*
 * Handles the server's answer to a rematch asked for from the chat screen. On success it clears
 * the chat's creating-game flag and makes the new game current in the game center. Once that
 * completes, it removes the progress dialog and opens the game screen. A failure at either step
 * goes down the same error path.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.chat.ScrambleChatFragment;

/**
 * The rematch asked for from the chat screen: the new game becomes the current one and the game
 * screen opens, or the failure is shown and another rematch may be asked for.
 */
public class RematchGameCallback implements WFCallback<WFGame> {
    private final ScrambleChatFragment mFragment;

    public RematchGameCallback(ScrambleChatFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onComplete(WFGame game) {
        // The flag is cleared as soon as the game arrives, whether or not making it current later
        // succeeds.
        ScrambleChatFragment.resetCreatingGame(mFragment);
        ManagerRegistry.getGameCenter().setCurrentGame(game, new WFCallback<GameManager>() {
            @Override
            public void onComplete(GameManager gameManager) {
                // The fragment may have been detached while the call ran. Without this check, the
                // dialog removal and the getActivity cast would act on a fragment with no
                // activity.
                if (mFragment.isAdded()) {
                    mFragment.removeDialog(DialogId.CreatingGame.ordinal());
                    ((ChatNavigator) mFragment.getActivity()).openGameScreen();
                }
            }

            @Override
            public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
                // A failure to make the game current is reported exactly like a failed rematch,
                // through the outer onError.
                RematchGameCallback.this.onError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        // The flag is cleared even when the fragment is detached, so another rematch can be asked
        // for later. Showing the failure and the dialog needs an attached fragment.
        ScrambleChatFragment.resetCreatingGame(mFragment);
        if (mFragment.isAdded()) {
            mFragment.onCreateGameFailed();
            ScrambleChatFragment.showDialog(mFragment, mFragment.getSafeString(R.string.error_message_general_title), errorMessage);
        }
    }
}
