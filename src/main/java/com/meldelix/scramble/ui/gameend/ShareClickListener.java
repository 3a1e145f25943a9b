/*
 * Click listener that passes share taps to the fragment, which tracks them and may open the share
 * dialog.
 */
package com.meldelix.scramble.ui.gameend;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final GameEndFragment fragment;

    ShareClickListener(GameEndFragment gameEndFragment) {
        this.fragment = gameEndFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onShareClicked();
    }
}
