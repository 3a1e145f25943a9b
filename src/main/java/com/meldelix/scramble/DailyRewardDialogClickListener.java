/*
 * Builds a daily-challenge reward dialog for the item picked in a choice dialog and hands it to
 * the debug fragment to show.
 */
package com.meldelix.scramble;

import android.content.DialogInterface;

import com.meldelix.scramble.test.DebugFragment;
import com.meldelix.scramble.ui.dailychallenge.DailyChallengeRewardDialog;

public class DailyRewardDialogClickListener implements DialogInterface.OnClickListener {
    final DebugFragment fragment;

    public DailyRewardDialogClickListener(DebugFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The clicked index is passed both as a value and, compared with 5, as a flag. The reward
        // is drawn at random from the daily challenge manager on each click.
        DailyChallengeRewardDialog rewardDialog = DailyChallengeRewardDialog.newInstance(1337, ManagerRegistry.getDailyChallengeManager().getRandomChallengeReward(), which, which == 5, "default");
        this.fragment.showDialog(rewardDialog);
    }
}
