/*
 * Click listener that forwards rematch taps to the fragment once.
 */
package com.meldelix.scramble.ui.gameend;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final GameEndFragment fragment;

    PlayClickListener(GameEndFragment gameEndFragment) {
        this.fragment = gameEndFragment;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before the call, so extra taps do nothing until refreshUI clears it.
        if (!this.fragment.mHasClickedPlay) {
            this.fragment.mHasClickedPlay = true;
            this.fragment.onPlayButtonClicked();
        }
    }
}
