/*
 * Builds a fixed user with id 1 and level 6 when run. It wraps that user as a tournament player
 * and shows it in the given statistics view.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.tournaments.TournamentPlayer;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.test.DebugFragment;
import com.meldelix.scramble.ui.tournaments.dialogs.TournamentDialogStatistics;

public class ShowSampleUserRunnable implements Runnable {
    final DebugFragment fragment;
    final TournamentDialogStatistics statisticsView;

    public ShowSampleUserRunnable(DebugFragment fragment, TournamentDialogStatistics view) {
        this.fragment = fragment;
        this.statisticsView = view;
    }

    @Override
    public void run() {
        WFUser user = new WFUser(1L, "John Appleseed");
        user.setLevel((long) 6);
        TournamentPlayer player = new TournamentPlayer(user);
        // The player is built fresh on every run, so repeated runs show the same values.
        this.statisticsView.displayUser(player);
    }
}
