/*
 * Receives support menu item selections and back presses.
 */
package com.meldelix.scramble;

import com.helpshift.support.fragments.HSMenuItemType;

public interface SupportMenuListener {
    void onMenuItemSelected(HSMenuItemType menuItem);
    void onBackPressed();
}
