/*
 * Click listener on the action bar token count that opens the store through the activity's
 * showStore.
 */
package com.meldelix.scramble.ui.gameend;

import android.view.View;

class StoreClickListener implements View.OnClickListener {
    final GameEndActivity activity;

    StoreClickListener(GameEndActivity gameEndActivity) {
        this.activity = gameEndActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showStore();
    }
}
