package com.meldelix.scramble.appmodel;

import java.util.Set;

/**
 * What a game center sync brought: the ids of the games that changed, the ids of the games made by
 * matchmaking, and how long the sync took in milliseconds.
 */
public class WFSyncResult {
    public final Set<Long> mGameIds;
    public final Set<Long> mMatchMadeGameIds;
    public final long mSyncTimeMillis;

    public WFSyncResult(Set<Long> gameIds, Set<Long> matchMadeGameIds, long syncTimeMillis) {
        mGameIds = gameIds;
        mMatchMadeGameIds = matchMadeGameIds;
        mSyncTimeMillis = syncTimeMillis;
    }

    public long getTimeTaken() {
        return mSyncTimeMillis;
    }
}
