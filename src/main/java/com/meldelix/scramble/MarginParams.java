/*
 * Margin layout parameters carrying two fill flags, which start false; the constructor only passes
 * width and height on.
 */
package com.meldelix.scramble;

import android.view.ViewGroup;

class MarginParams extends ViewGroup.MarginLayoutParams {
    boolean fillWidth;
    boolean fillHeight;

    public MarginParams(int width, int height) {
        super(width, height);
    }
}
