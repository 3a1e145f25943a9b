package com.meldelix.wfframework.ui.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.GameDelegateFragment;

/*
 * Minimal game fragment that shows a WFStubGameView and acts as its
 * delegate and data source.
 */
public class WFStubGameFragment extends GameDelegateFragment {
    protected WFGameView gameView;

    /*
     * Lifecycle methods
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is built on every onCreateView call, replacing the previous reference.
        gameView = new WFStubGameView(getActivity());
        // The fragment itself is both delegate and data source, so GameDelegateFragment must be a
        // GameDelegate and a GameDataSource.
        gameView.setDelegate(this);
        gameView.setDataSource(this);
        return gameView;
    }

    @Override
    protected final WFGameView getGameView() {
        return gameView;
    }

    @Override
    protected final void onGameClosed() {

    }
}
