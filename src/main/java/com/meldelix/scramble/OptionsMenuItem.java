package com.meldelix.scramble;

/**
 * The kind of an options menu row: an on/off switch, a switch with a volume bar, or a list of
 * choices.
 */
public enum OptionsMenuItem {
    Toggle,
    ToggleWithVolume,
    Choices
}
