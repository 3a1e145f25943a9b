package com.meldelix.scramble;

/**
 * Told by a ui.general.EnergyBarView when its get-tokens button is clicked.
 */
public interface EnergyBarDelegate {
    /**
     * @param source the bar's tag, naming the screen the bar sits on (may be null)
     */
    void onGetTokensClicked(String source);
}
