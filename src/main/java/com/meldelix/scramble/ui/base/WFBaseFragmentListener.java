package com.meldelix.scramble.ui.base;

/**
 * Marker for a host activity that BaseFragment hands to its fragment as getFragmentListener().
 * Each fragment's own listener interface extends it with the calls that fragment makes.
 */
public interface WFBaseFragmentListener {
}
