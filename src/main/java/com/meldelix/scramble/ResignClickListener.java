/*
 * Passes a click on the stub game view's resign button to the view's delegate, which is looked up
 * at click time. With no delegate, nothing happens.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.game.WFStubGameView;

/**
 * Resign button of the framework's stub game view.
 */
public class ResignClickListener implements View.OnClickListener {
    private final WFStubGameView mView;

    public ResignClickListener(WFStubGameView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        GameDelegate delegate = mView.getDelegate();
        if (delegate != null) {
            delegate.onResignClicked();
        }
    }
}
