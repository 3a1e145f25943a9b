package com.meldelix.scramble;

import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.ui.base.WFBaseFragmentListener;

import java.util.List;

/**
 * The host of the boost selection screen (ChooseBoostsFragment).
 */
public interface BoostScreenCallback extends WFBaseFragmentListener {
    void onBoostsClosed();

    void onBoostsBackPressed();

    void openTokenStore();

    /** Play was tapped: the boosts in their slots, None for an empty one. */
    void onBoostsChosen(List<BoostType> boosts);
}
