/*
 * Builds an alert titled with the new-match string and, when the user center returns the opponent,
 * that opponent's short display name as the message, then hands the dialog to the fragment to
 * show. Only the positive button acts: it makes the game current in the game center and passes the
 * caller's callback along with it.
 */
package com.meldelix.scramble.ui.general;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;

/**
 * Tells the user that smart match found an opponent for a game that is not yet their turn. OK
 * opens the game with the given callback; cancelling leaves it in the list.
 */
public class FoundMatchDialogHelper {
    public static final int DIALOG_ID_FOUND_MATCH = 143;

    public static void showFoundMatchDialog(BaseFragment fragment, final WFGame game, final WFCallback<GameManager> callback) {
        // getUser may return null here, for example when the opponent is not cached, and then the
        // dialog shows only its title.
        WFUser opponent = ManagerRegistry.getUserCenter().getUser(game.getOpponentId());

        WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(fragment.getContext(), DIALOG_ID_FOUND_MATCH);
        builder.setTitle(R.string.game_list_match_new_title);
        if (opponent != null) {
            builder.setMessage(opponent.getShortDisplayName());
        }
        builder.setPositiveButton(R.string.ok);
        builder.setNegativeButton(R.string.btn_cancel);

        WFNewAlertDialogFragment dialog = builder.create();
        // The listener is attached before showDialog, so it is in place by the time any button can
        // be pressed.
        dialog.setDialogListener(new WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClicked(int dialogId, String action) {
                // game and callback are the final parameters captured by this anonymous class, so
                // the values given to showFoundMatchDialog are the ones used.
                ManagerRegistry.getGameCenter().setCurrentGame(game, callback);
            }

            // Cancel, neutral and a cancelled dialog do nothing, so the game stays as it was in
            // the list.
            @Override
            public void onNegativeButtonClicked(int dialogId, String action) {
            }

            @Override
            public void onNeutralButtonClicked(int dialogId, String action) {
            }

            @Override
            public void onDialogCanceled(int dialogId, String action, boolean isCancelButtonVisible) {
            }
        });
        fragment.showDialog(dialog);
    }
}
