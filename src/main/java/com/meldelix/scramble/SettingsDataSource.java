package com.meldelix.scramble;

/**
 * What the settings menu reads from its owner; its rows are fixed, so nothing yet.
 */
public interface SettingsDataSource {
}
