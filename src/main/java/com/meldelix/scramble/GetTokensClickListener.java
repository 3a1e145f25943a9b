package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.general.EnergyBarView;

/**
 * Click on an energy bar's get-tokens button: handed on to the bar's delegate, if one is set.
 */
public class GetTokensClickListener implements View.OnClickListener {
    private final EnergyBarView mView;
    private final String mSource;

    public GetTokensClickListener(EnergyBarView view, String source) {
        mView = view;
        mSource = source;
    }

    @Override
    public void onClick(View v) {
        EnergyBarDelegate delegate = EnergyBarView.getDelegate(mView);
        if (delegate != null) {
            delegate.onGetTokensClicked(mSource);
        }
    }
}
