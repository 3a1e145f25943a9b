package com.meldelix.scramble;

/**
 * Why a sync reported a game: it changed (moves, chat, state), or matchmaking found it an
 * opponent; the two sets of WFSyncResult.
 */
public enum ChangeReason {
    Synced,
    MatchMade
}
