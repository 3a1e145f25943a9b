/*
 * Click listener that sends summary-button taps to onResignButtonClicked, which opens the score
 * summary.
 */
package com.meldelix.scramble.ui.gameend;

import android.view.View;

class ResignClickListener implements View.OnClickListener {
    final GameEndFragment fragment;

    ResignClickListener(GameEndFragment gameEndFragment) {
        this.fragment = gameEndFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onResignButtonClicked();
    }
}
