/*
 * Completes creation of a lapser match game. On success the match is marked seen and the new game
 * is made current through a SetCurrentGameCallback. On error the fragment's creating flag is
 * cleared and, only while the fragment is added, dialog 17 is removed and an error message is
 * shown.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.LapserMatchManager;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;

class LapserMatchGameCreateCallback implements WFCallback<WFGame> {

    LapserMatchGameCreateCallback(GameListFragment fragment) { super(); this.fragment = fragment; }

    public void onComplete(WFGame game) {
        LapserMatchManager.getInstance().setMatchSeen();
        ManagerRegistry.getGameCenter().setCurrentGame(game, new SetCurrentGameCallback(fragment, false, false, false)); }
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        fragment.mCreatingGame = false;
        if (fragment.isAdded()) { fragment.removeDialog(17);
                                  // A UserNotFound code gets its own title and text, and any other
                                  // error shows the server-timeout title with the server's
                                  // message, both under id 23.
                                  if (errorCode == WFAppModelErrorCode.UserNotFound) fragment.showErrorMessage(fragment.getSafeString(R.string.error_message_game_create_user_not_found_title), fragment.getSafeString(R.string.error_message_game_create_user_not_found_message), 23);
                                  else fragment.showErrorMessage(fragment.getSafeString(R.string.error_message_game_create_server_timeout), errorMessage, 23); } }

    private final GameListFragment fragment;
}
