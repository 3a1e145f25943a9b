/*
 * Immutable bundle of game settings made of flags, counts and names. All values are boxed, so any
 * of them may be null, and none is checked or given a default here.
 */
package com.meldelix.scramble;

public class GameOptions {

    public final Boolean reverse;
    public final Boolean shuffle;
    public final Boolean hardMode;
    public final Boolean timed;
    public final Boolean sound;
    public final Integer roundCount;
    public final Integer wordLength;
    public final Integer timeLimit;
    public final Boolean showHints;
    public final Boolean vibrate;
    public final String language;
    public final String dictionaryName;
    public final String theme;
    public final String playerName;

    /**
     * Parameter order differs from field order because showHints and vibrate come right after
     * reverse. Positional calls must follow this list rather than the field list.
     */
    public GameOptions(
        Boolean reverse, Boolean showHints, Boolean vibrate, Boolean shuffle,
        Boolean hardMode, Boolean timed, Boolean sound,
        Integer roundCount, Integer wordLength, Integer timeLimit,
        String language, String dictionaryName, String theme, String playerName) {
        this.reverse = reverse;
        this.shuffle = shuffle;
        this.hardMode = hardMode;
        this.timed = timed;
        this.sound = sound;
        this.roundCount = roundCount;
        this.wordLength = wordLength;
        this.timeLimit = timeLimit;
        this.showHints = showHints;
        this.vibrate = vibrate;
        this.language = language;
        this.dictionaryName = dictionaryName;
        this.theme = theme;
        this.playerName = playerName;
    }

}
