package com.meldelix.scramble.ui.gamescore;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.datamodel.DefendingChampionStats;
import com.meldelix.scramble.ui.userstats.RivalryStats;

/**
 * Decides what a tap on a player's recap shows on the game score screen: the defending-champion
 * banner when that player holds a streak in the cached rivalry, otherwise only the plain record.
 */
final class GameStateUtil {

    private GameStateUtil() {
    }

    static boolean shouldPlayer1InspectRecord(GameManager manager) {
        return manager == null || !holdsStreak(manager, manager.getPlayer1UserId());
    }

    static boolean shouldPlayer2InspectRecord(GameManager manager) {
        return manager == null || !holdsStreak(manager, manager.getPlayer2UserId());
    }

    private static boolean holdsStreak(GameManager manager, long playerId) {
        long opponentId = manager.areWePlayer1() ? manager.getPlayer2UserId() : manager.getPlayer1UserId();
        RivalryStats rivalry = ManagerRegistry.getUserCenter().getRivalry(opponentId);
        DefendingChampionStats stats = rivalry == null ? null : rivalry.getMostRecentStats();
        return stats != null && stats.getStreak(playerId) > 0;
    }
}
