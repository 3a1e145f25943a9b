/*
 * Completes creation of a Match of the Day game. Success stores the new game's id with the Match
 * of the Day manager and makes the game current, passing true as the last SetCurrentGameCallback
 * flag. Errors clear the creating flag and, if the fragment is added, remove dialog 17 and show a
 * message.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;

class MatchOfTheDayGameCreateCallback implements WFCallback<WFGame> {

    MatchOfTheDayGameCreateCallback(GameListFragment fragment) { super(); this.fragment = fragment; }

    public void onComplete(WFGame game) { ManagerRegistry.getMatchOfTheDayManager().setGameId(game.getGameId());
                                          ManagerRegistry.getGameCenter().setCurrentGame(game, new SetCurrentGameCallback(fragment, false, false, true)); }
    
    public void onError(WFAppModelErrorCode errorCode, java.lang.String errorMessage) {
        // Cleared whether or not the fragment is still added.
        fragment.mCreatingGame = false;
        if (fragment.isAdded()) {
            fragment.removeDialog(17);
            // UserNotFound gets a dedicated title and message, and other codes show the timeout
            // title with the server message, both under id 23.
            if (errorCode == WFAppModelErrorCode.UserNotFound) fragment.showErrorMessage(fragment.getSafeString(R.string.error_message_game_create_user_not_found_title), fragment.getSafeString(R.string.error_message_game_create_user_not_found_message),
                                                                                         23);
            else fragment.showErrorMessage(fragment.getSafeString(R.string.error_message_game_create_server_timeout), errorMessage, 23); } }

    private final GameListFragment fragment;
}
