package com.meldelix.scramble;

import com.meldelix.scramble.game.BoostType;

/**
 * What the boost selection view asks of its owner, and the results of the owner's dialogs.
 */
public interface FragmentDialogListener {
    void onBoostPicked(BoostType boost);

    void removeBoost(int slot);

    void onCloseClicked();

    void onPlayClicked();

    void onGetTokensClicked();

    void onDialogAction(int id);

    void onDialogRetry(int id);
}
