/*
 * Button variant of DrawableButton whose constructors only delegate and whose inflateView sets a
 * specific play-again layout before the base inflation runs.
 */
package com.meldelix.scramble.ui.tournaments.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.DrawableButton;

public class TournamentPlayAgainExperimentButton extends DrawableButton {
    public TournamentPlayAgainExperimentButton(Context context) {
        super(context);
    }

    public TournamentPlayAgainExperimentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TournamentPlayAgainExperimentButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * mLayout is assigned before delegating, so the base inflation uses this experiment layout
     * rather than a default.
     */
    @Override
    public void inflateView() {
        // Inflate the layout
        mLayout = R.layout.tournament_play_again_button_layout_exp_v2;
        super.inflateView();
    }
}
