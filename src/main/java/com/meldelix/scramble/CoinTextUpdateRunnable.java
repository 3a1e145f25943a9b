package com.meldelix.scramble;

import com.meldelix.scramble.ui.powerup.ChooseBoostsView;

/**
 * Shows the boost selection's token count: the tokens it was given plus those gained or spent
 * since.
 */
public class CoinTextUpdateRunnable implements Runnable {
    private final ChooseBoostsView mView;

    public CoinTextUpdateRunnable(ChooseBoostsView view) {
        mView = view;
    }

    @Override
    public void run() {
        int coins = ChooseBoostsView.getTokens(mView) + ChooseBoostsView.getTokenChange(mView);
        ChooseBoostsView.getCoinsText(mView).setText(String.valueOf(coins));
    }
}
