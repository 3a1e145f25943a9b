package com.meldelix.scramble;

import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.ui.game.ScrambleGameFragment;

import java.util.List;

/**
 * A boost choice that came before the game view was ready, applied once it is.
 */
public class DeferredBoostsAction implements Runnable {
    private final ScrambleGameFragment fragment;
    private final List<BoostType> usage;

    public DeferredBoostsAction(ScrambleGameFragment fragment, List<BoostType> usage) {
        this.fragment = fragment;
        this.usage = usage;
    }

    @Override
    public void run() {
        fragment.applyBoostResults(usage);
    }
}
