/*
 * Gives a chat-side game observer default handling of the game center's sync and move events. A
 * refresh becomes one onPlayersChanged call carrying only the changed game ids, followed by
 * onGamesRefreshed. Refresh errors and move submission events do nothing unless an implementation
 * overrides them.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFGameCenterObserver;
import com.meldelix.scramble.appmodel.WFSyncResult;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.datamodel.WFUser;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * What the framework's chat screen hears about games, registered with the game center: each sync
 * reaches it as the set of games that changed.
 */
public interface GameListener extends WFGameCenterObserver {
    void onGameLoaded();

    void onGameUpdated(WFGame game);

    void onGameUpdated(WFGame game, ChangeReason reason);

    void onGameRemoved(WFGame game);

    void onGamesRefreshed();

    void onPlayersChanged(Set<Long> modifiedGames, Set<Long> guestUpsell, Set<Long> added, Set<Long> removed,
            Map<Long, WFUser> loaded, Set<Long> userUpdated, boolean hasBlockUpdate);

    void onConnectionChanged();

    void onChatUpdated();

    void onCreatingGame();

    void onCreateGameFailed();

    void onCreateGameSucceeded(String groupChatUuid);

    @Override
    default void onRefresh(WFSyncResult result) {
        // A null result, or one without game ids, sends an empty set rather than null. All the
        // other sets are empty, the user map is empty and the block flag is false.
        Set<Long> none = Collections.emptySet();
        onPlayersChanged(result != null && result.mGameIds != null ? result.mGameIds : none, none, none, none,
                Collections.<Long, WFUser>emptyMap(), none, false);
        onGamesRefreshed();
    }

    @Override
    default void onRefreshError(WFAppModelErrorCode errorCode, String errorMessage) {
    }

    @Override
    default void onSubmitMoveStarted(WFMove move) {
    }

    @Override
    default void onSubmittedMove(WFMove move) {
    }

    @Override
    default void onSubmitMoveError(WFMove move, WFAppModelErrorCode errorCode, String errorMessage, boolean causedOutOfSync) {
    }
}
