/*
 * Merges one server sync result into local state in three passes: games, then moves grouped per
 * game, then chat messages. It fills the four sets it was given in place, so the caller can see
 * which games changed, got nudges, finished matchmaking or got only new chats. It also tracks
 * three sync watermarks: the latest game creation date, the highest chat message id and the
 * highest move id. Each watermark starts from the callback's last value and can only grow. All
 * three are saved through the user center at the end.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFChatMessage;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.datamodel.WFRemoteServiceSyncResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ApplySyncResultRunnable implements Runnable {
    final GameCenterSyncRemoteServiceCallback callback;
    final Set gamesWithNudges;
    final Set gameIds;
    final Set matchMadeGameIds;
    final Set gamesWithNewChatsOnly;
    final WFRemoteServiceSyncResult syncResult;

    ApplySyncResultRunnable(GameCenterSyncRemoteServiceCallback callback,
    		WFRemoteServiceSyncResult syncResult, Set inGameWithNudges, Set inGameIds, Set inMatchMadeGameIds, Set inGamesWithNewChatsOnly) {
        this.callback = callback;
        this.syncResult = syncResult;
        this.gamesWithNudges = inGameWithNudges;
        this.gameIds = inGameIds;
        this.matchMadeGameIds = inMatchMadeGameIds;
        this.gamesWithNewChatsOnly = inGamesWithNewChatsOnly;
    }

    @Override
    public void run() {
        long highestSeenMoveId;
        // The watermarks start from the callback's stored values, so a sync with no games, moves
        // or chats saves them unchanged.
        Date newLastSyncGameDate = this.callback.mLastSyncGameDate;
        long newLastSyncChatMessageId = this.callback.mLastSyncChatMessageId;
        long newLastSyncMoveId = this.callback.mLastSyncMoveId;
        for (WFGame game : this.syncResult.mGames) {
            WFGame gameDetail = this.callback.gameCenter.getGame(game.getGameId());
            // A nudge is counted only for a game already stored locally, when it is the user's
            // turn and the game center judges it nudgeable. Each sync adds exactly one to the
            // unviewed nudge count.
            if (gameDetail != null && gameDetail.isYourTurn() && this.callback.gameCenter.isGameNudgeable(game, gameDetail)) {
                this.gamesWithNudges.add(game.getGameId());
                this.gameIds.add(game.getGameId());
                this.callback.gameCenter.updateNumUnviewedNudges(gameDetail, gameDetail.getNumUnviewedNudges() + 1);
            }
            if (gameDetail != null) {
                // A game still shown locally as matchmaking, but no longer matchmaking on the
                // server, has found an opponent. Its state becomes MOVE_OPPONENT when the creator
                // id equals the opponent id, and MOVE_USER otherwise.
                if (gameDetail.getDisplayState() == WFGame.WFGameDisplayState.MATCHMAKING && !game.isMatchMaking()) {
                    this.callback.gameCenter.updateGameDisplayState(gameDetail, game.getCreatedByUserId(), game.getCreatedByUserId() == game.getOpponentId() ? WFGame.WFGameDisplayState.MOVE_OPPONENT : WFGame.WFGameDisplayState.MOVE_USER, null, game.getOpponentId(), game.getOpponentName(), game.getGameData());
                    this.gameIds.add(game.getGameId());
                    this.matchMadeGameIds.add(game.getGameId());
                }
                // Server game data overwrites local data only while the local game is not in
                // progress.
                if (!this.callback.gameCenter.isGameInProgress(gameDetail)) {
                    this.callback.gameCenter.updateGameData(gameDetail, game.getGameData(), game.getDaysLeft());
                }
            } else {
                // A game not found locally is created from the server copy and counted as changed.
                this.callback.gameCenter.createGame(game);
                this.gameIds.add(game.getGameId());
            }
            // A null watermark takes the first game's creation date; after that it moves only to
            // later dates.
            if (newLastSyncGameDate == null || newLastSyncGameDate.before(game.getCreatedAt())) {
                newLastSyncGameDate = game.getCreatedAt();
            }
        }
        // Sorting makes each game's moves contiguous and in move-index order, which the grouping
        // loop depends on. For example, moves for games 9, 7, 7 become the groups [7, 7] and [9].
        Collections.sort(this.syncResult.mMoves, WFMove.GAME_ID_THEN_MOVE_INDEX_ASCENDING_COMPARATOR);
        List<WFMove> moveGroup2 = new ArrayList();
        // -1 means no group has been started yet.
        long previousMove = -1;
        for (WFMove move : this.syncResult.mMoves) {
            if (previousMove == -1) {
                moveGroup2.add(move);
                previousMove = move.getGameId();
            } else if (previousMove != move.getGameId()) {
                this.callback.gameCenter.handleIncomingMoves(this.callback.gameCenter.getGameManager(previousMove, false), moveGroup2, false);
                // A group of more than one move takes the game out of the match-made set. The
                // first move's game id is the same as previousMove here.
                if (moveGroup2.size() > 1) {
                    this.matchMadeGameIds.remove(moveGroup2.get(0).getGameId());
                }
                moveGroup2.clear();
                moveGroup2.add(move);
                previousMove = move.getGameId();
            } else {
                moveGroup2.add(move);
            }
            this.gameIds.add(move.getGameId());
            // highestSeenMoveId is only scratch space for the running maximum. With a watermark of
            // 40 and a move id of 42, it becomes 42; with a move id of 35, it stays 40.
            highestSeenMoveId = newLastSyncMoveId;
            if (newLastSyncMoveId < move.getMoveId()) {
                highestSeenMoveId = move.getMoveId();
            }
            newLastSyncMoveId = highestSeenMoveId;
        }
        // The loop hands a group over only when the game id changes, so the last group is flushed
        // here.
        if (moveGroup2.size() > 0) {
            this.callback.gameCenter.handleIncomingMoves(this.callback.gameCenter.getGameManager(previousMove, false), moveGroup2, false);
            if (moveGroup2.size() > 1) {
                this.matchMadeGameIds.remove(moveGroup2.get(0).getGameId());
            }
        }
        Set gameIdSet = new HashSet();
        for (WFChatMessage message : this.syncResult.mChatMessages) {
            if (!ManagerRegistry.getChatCenter().hasChatMessage(message.getChatMessageId())) {
                ManagerRegistry.getChatCenter().createChatMessage(message, ManagerRegistry.getUserCenter().getCurrentUserId() == message.getUserId());
                // add returns true only when the game was not already marked by a game or move
                // change, so only games whose sole change is chat are recorded as chat-only.
                if (this.gameIds.add(message.getGameId())) {
                    this.gamesWithNewChatsOnly.add(message.getGameId());
                }
                gameIdSet.add(message.getGameId());
            }
            // The chat watermark advances even for messages that are already stored locally.
            highestSeenMoveId = newLastSyncChatMessageId;
            if (newLastSyncChatMessageId < message.getChatMessageId()) {
                highestSeenMoveId = message.getChatMessageId();
            }
            newLastSyncChatMessageId = highestSeenMoveId;
        }
        // Unread counts are refreshed only for games that received newly stored messages; the set
        // may be empty.
        this.callback.gameCenter.updateUnreadMessageCount(gameIdSet, false);
        ManagerRegistry.getUserCenter().updateCurrentUserRefreshState(newLastSyncGameDate, newLastSyncChatMessageId, newLastSyncMoveId);
    }
}
