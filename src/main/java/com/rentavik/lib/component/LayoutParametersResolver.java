package com.rentavik.lib.component;

import android.view.ViewGroup;

/**
 * Gives the layout parameters of the slot an ad goes into.
 */
public interface LayoutParametersResolver {
    ViewGroup.LayoutParams resolveParameters();
}
