/*
 * Background task that builds the game's statistics description for the current user and writes it
 * into the fragment's details message.
 */
package com.meldelix.scramble.ui.gameend;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.ManagerRegistry;

class StatisticsDescriptionTask extends BackgroundTask<Void, String> {
    final GameEndFragment fragment;

    StatisticsDescriptionTask(GameEndFragment gameEndFragment) {
        this.fragment = gameEndFragment;
    }

    @Override
    protected String doInBackground(Void... params) {
        return this.fragment.mGameManager.getGameDescriptionStatisticDisplayString(ManagerRegistry.getUserCenter().getCurrentUserId());
    }

    @Override
    protected void onPostExecute(String text) {
        // The result is dropped if the fragment is no longer live or the message view is missing.
        if (this.fragment.isFragmentLive() && this.fragment.mGameOverDetailsMessage != null) {
            this.fragment.mGameOverDetailsMessage.setText(text);
        }
    }
}
