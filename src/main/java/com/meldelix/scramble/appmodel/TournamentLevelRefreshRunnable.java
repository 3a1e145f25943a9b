/*
 * Applies a level and experience update from the server to the tournament center. It then replaces
 * the center's tables and levels and posts a TournamentTablesLevelRefreshEvent on the default
 * EventBus. When the center returns true for the level update, the inventory's ghosted MegaFreeze
 * and MegaInspire grants are set to zero.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.events.tournaments.TournamentTablesLevelRefreshEvent;

import java.util.List;
import de.greenrobot.event.EventBus;

class TournamentLevelRefreshRunnable implements Runnable {
    final long level;
    final List levels;
    final List tables;
    final ScrambleUserCenter userCenter;
    final long xp;

    TournamentLevelRefreshRunnable(ScrambleUserCenter scrambleUserCenter, long level, long xp, List tables, List levels) {
        this.userCenter = scrambleUserCenter;
        this.level = level;
        this.xp = xp;
        this.tables = tables;
        this.levels = levels;
    }

    @Override
    public void run() {
        if (ManagerRegistry.getTournamentCenter().notifyLevelExperienceUpdatedByServer(this.level, this.xp)) {
            ManagerRegistry.getInventoryCenter().setGhostedMegaFreezeGrant(0);
            ManagerRegistry.getInventoryCenter().setGhostedMegaInspireGrant(0);
        }
        // Tables and levels are updated whatever the level check returned. The event is posted
        // only afterwards, so subscribers see the new data.
        ManagerRegistry.getTournamentCenter().updateTablesAndLevels(this.tables, this.levels);
        EventBus.getDefault().post(new TournamentTablesLevelRefreshEvent());
    }
}
