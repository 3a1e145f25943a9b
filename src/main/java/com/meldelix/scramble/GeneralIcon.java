package com.meldelix.scramble;

/**
 * Icons of the game's list cells other than bar buttons.
 */
public enum GeneralIcon {
    HelpIcon
}
