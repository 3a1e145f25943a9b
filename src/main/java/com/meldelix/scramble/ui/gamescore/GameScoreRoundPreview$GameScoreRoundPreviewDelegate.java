package com.meldelix.scramble.ui.gamescore;

import android.view.View;

public interface GameScoreRoundPreview$GameScoreRoundPreviewDelegate {

    /**
     * Called only for round indices 0 and above; the total row never reports.
     */
    public void roundClicked(View v, int round);

}
