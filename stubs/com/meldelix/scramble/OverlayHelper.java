// Stands in for the support library's transition core (overlay access of a scene root).
package com.meldelix.scramble;

import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

final class OverlayHelper {
    private OverlayHelper() {
    }

    static ViewGroupOverlay getOverlay(ViewGroup container) {
        return container.getOverlay();
    }
}
