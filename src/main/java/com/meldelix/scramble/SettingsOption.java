/*
 * Each constant pairs a string resource for its row title with the OptionsMenuItem kind that
 * decides the row's control. Both are set once in the constructor and only read through the
 * getters.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.paid.R;

/**
 * The rows of the options menu, in order, with their titles and kinds.
 */
public enum SettingsOption {
    /**
     * Sounds is the only row with a volume beside its toggle.
     */
    Sounds(R.string.options_list_item_sound_effects_volume_title, OptionsMenuItem.ToggleWithVolume),
    Vibration(R.string.options_list_item_vibration_title, OptionsMenuItem.Toggle),
    BackgroundNotifications(R.string.options_list_item_notifications_title, OptionsMenuItem.Choices);

    private final int titleResId;
    private final OptionsMenuItem menuItem;

    SettingsOption(int titleResId, OptionsMenuItem menuItem) {
        this.titleResId = titleResId;
        this.menuItem = menuItem;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public OptionsMenuItem getMenuItem() {
        return menuItem;
    }
}
