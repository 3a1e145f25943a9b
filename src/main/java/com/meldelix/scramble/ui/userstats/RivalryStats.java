/*
 * Holds win, loss and tie counts against one opponent, along with defending-champion stats keyed
 * by game id string and the latest stats under the "current" key. The constructor turns the
 * numeric keys into the games the game center knows and sorts them newest first.
 * getCurrentAndPreviousStats walks that list to pair a game's stats with those of the next older
 * game. The list is built only once, at construction.
 */
package com.meldelix.scramble.ui.userstats;

import android.support.v4.util.Pair;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.DefendingChampionStats;
import com.meldelix.scramble.datamodel.WFGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * POJO that represents rivalry stats (wins, losses, ties).
 */
public class RivalryStats
{
    private static final String LOG_TAG = RivalryStats.class.getSimpleName();
    private static final String MOST_RECENT_STATS_KEY = "current";
    public int mWins;
    public int mLoses;
    public int mTies;

    public long mOpponentId;
    // Defending champion stats keyed by game id, plus the most recent stats under MOST_RECENT_STATS_KEY
    private Map<String, DefendingChampionStats> mGameToDefendingChampionStats;

    private List<WFGame> mOrderedGameOverGames;

    /**
     * The map is stored as passed in, and initializeOrderedGameOverGames reads it immediately, so
     * it must not be null.
     */
    public RivalryStats(int wins, int loses, int ties, long opponentId, Map<String,DefendingChampionStats> gameToDefendingChampionStats)
    {
        mWins = wins;
        mLoses = loses;
        mTies = ties;
        mOpponentId = opponentId;
        mGameToDefendingChampionStats = gameToDefendingChampionStats;
        initializeOrderedGameOverGames();
    }

    private void initializeOrderedGameOverGames()
    {
        mOrderedGameOverGames = new ArrayList<WFGame>();
        // Keys that don't parse as a long, such as "current", are skipped, and so are ids for
        // which the game center returns null.
        for(String gameIdString : mGameToDefendingChampionStats.keySet())
        {
            Long gameId = null;
            try
            {
                gameId = Long.valueOf(gameIdString);
            }
            catch(Exception e)
            {
                // We will assume this key is a special key (eg. "current") and will not be in our manager
            }

            if(gameId != null)
            {
                WFGame game = ManagerRegistry.getGameCenter().getGame(gameId.longValue());
                if(game != null)
                {
                    mOrderedGameOverGames.add(game);
                }
            }
        }
        // Newest first, so index i + 1 always holds the next older game.
        Collections.sort(mOrderedGameOverGames, WFGame.DESCENDING_DATE_ORDER_COMPARATOR);
    }

    public DefendingChampionStats getMostRecentStats()
    {
        return mGameToDefendingChampionStats.get(MOST_RECENT_STATS_KEY);
    }

    public Pair<DefendingChampionStats, DefendingChampionStats> getCurrentAndPreviousStats(long gameId)
    {
        DefendingChampionStats currentStats = null;
        DefendingChampionStats previousStats = null;

        String gameIdString = String.valueOf(gameId);
        // Returns a pair of two nulls when the id has no entry in the map.
        if(mGameToDefendingChampionStats.containsKey(gameIdString))
        {
            int foundCurrentIndex = -1;
            int numGames = mOrderedGameOverGames.size();
            for(int i = 0; i < numGames; ++i)
            {
                WFGame game = mOrderedGameOverGames.get(i);
                if(game.getGameId() == gameId)
                {
                    foundCurrentIndex = i;
                    currentStats = mGameToDefendingChampionStats.get(gameIdString);
                    break;
                }
            }

            // With ordered ids [30, 20, 10], asking for 20 gives the stats for "20" and "10",
            // while asking for 10 gives a null previous value because no older game follows; a
            // game the game center did not return also yields nulls.
            if(foundCurrentIndex != -1 && foundCurrentIndex + 1 < numGames)
            {
                long previousGameId = mOrderedGameOverGames.get(foundCurrentIndex + 1).getGameId();
                previousStats = mGameToDefendingChampionStats.get(String.valueOf(previousGameId));
            }
        }

        return new Pair<DefendingChampionStats, DefendingChampionStats>(currentStats, previousStats);
    }

    public boolean containsGameStats(long gameId)
    {
        String gameIdString = String.valueOf(gameId);
        // True whenever the id is a key, even if the game center never returned that game.
        return mGameToDefendingChampionStats.containsKey(gameIdString);
    }
}
