package com.meldelix.scramble;

/**
 * Intent extra keys (by name) of the framework's Facebook contacts screen.
 */
public enum ActivityExtra {
    ShowInvite
}
