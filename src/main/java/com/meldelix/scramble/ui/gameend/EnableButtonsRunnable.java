/*
 * Deferred task that pushes the activity's end-of-round id and button-enabled flag into its
 * game-end fragment; updateFragment posts it to the UI thread.
 */
package com.meldelix.scramble.ui.gameend;

class EnableButtonsRunnable implements Runnable {
    final GameEndActivity activity;
    final boolean enable;

    EnableButtonsRunnable(GameEndActivity activity, boolean enable) {
        this.activity = activity;
        this.enable = enable;
    }

    @Override
    public void run() {
        GameEndFragment gameEndFragment = (GameEndFragment) this.activity.findFragmentByClass(GameEndFragment.class);
        if (gameEndFragment == null) {
            gameEndFragment = (GameEndFragment) this.activity.getRootFragment();
        }
        // Skips the update if no fragment was found or the activity was destroyed before the post
        // ran.
        if (gameEndFragment != null && !this.activity.wasActivityDestroyed()) {
            gameEndFragment.update(this.activity.mEndOfRoundId, this.enable);
        }
    }
}
