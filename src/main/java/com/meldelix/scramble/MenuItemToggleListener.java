/*
 * Callback told when a support menu item's visibility changes.
 */
package com.meldelix.scramble;

import com.helpshift.support.fragments.HSMenuItemType;

public interface MenuItemToggleListener {
    void onMenuItemToggled(HSMenuItemType menuItem, boolean visibility);
}
