package com.meldelix.scramble.ui.game.sprites;

/**
 * Receives accept and cancel taps from the word area's two buttons.
 */
public interface ScrambleWordArea$ScrambleWordAreaListener {

    public abstract void onAcceptClick();

    public abstract void onCancelClick();
}
