package com.meldelix.scramble.appmodel.fastplay;

import java.util.List;

import com.meldelix.scramble.datamodel.WFLeaderboardEntry;

/**
 * Listens to the standings of the current Fast Play session, as polled by {@link TournamentFastPlayManager}.
 */
public interface FastPlayGameUpdatesListener {
    void onLeaderboardUpdated(List<WFLeaderboardEntry> leaderboardEntries);

    void onFastPlaySessionGameOver();
}
