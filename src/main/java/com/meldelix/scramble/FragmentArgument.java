package com.meldelix.scramble;

/**
 * Argument keys (by name) the Facebook contacts screen hands its fragment.
 */
public enum FragmentArgument {
    ShowInvite
}
