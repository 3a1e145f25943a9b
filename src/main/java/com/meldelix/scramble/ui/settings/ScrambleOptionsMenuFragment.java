/*
 * Maps options-menu rows onto the SettingsOption enum, where a row's position is its option's
 * ordinal. Each getter and setter compares that position with particular constants before reading
 * or writing the inherited settings object. Sounds has a checkbox and a volume slider, Vibration a
 * checkbox, and BackgroundNotifications a list of choices. Any other position falls back to false,
 * 0, -1 or an empty array.
 */
package com.meldelix.scramble.ui.settings;

import com.meldelix.scramble.NumberedEventAnalytics;
import com.meldelix.scramble.OptionsMenuFragment;
import com.meldelix.scramble.OptionsMenuItem;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.SettingsOption;

public class ScrambleOptionsMenuFragment extends OptionsMenuFragment {

    @Override
    public final int getLayoutId() {
        return R.layout.swf_options_menu_fragment;
    }

    @Override
    public final OptionsMenuItem getItem(int position) {
        // A position at or past the number of options yields null.
        return (position < SettingsOption.values().length)
                ? SettingsOption.values()[position].getMenuItem() : null;
    }

    @Override
    public final String getItemTitle(int position) {
        // Uses the same bound as getItem and returns an empty title past the end.
        return (position < SettingsOption.values().length)
                ? getString(SettingsOption.values()[position].getTitleResId()) : "";
    }

    @Override
    public final String getTitle() {
        return getString(R.string.txt_settings_title_options);
    }

    @Override
    public final String[] getOptionChoices(int position) {
        // Unlike getItem, there is no bound check here, so the position must be a valid ordinal.
        return SettingsOption.BackgroundNotifications == SettingsOption.values()[position]
                ? getResources().getStringArray(R.array.notification_option_titles) : new String[0];
    }

    @Override
    public final int getOptionIndex(int position) {
        // Returns the stored notification choice for its own row and -1 for every other row.
        return (position == SettingsOption.BackgroundNotifications.ordinal())
                ? settings.getNotificationOption() : -1;
    }

    @Override
    public final boolean isOptionChecked(int position) {
        if (position == SettingsOption.Sounds.ordinal()) {
            return settings.isSoundEnabled();
        } else if (position == SettingsOption.Vibration.ordinal()) {
            return settings.isVibrationEnabled();
        }

        return false;
    }

    @Override
    public final int getOptionProgress(int position) {
        if (position == SettingsOption.Sounds.ordinal()) {
            return settings.getSoundVolume();
        }

        return 0;
    }

    @Override
    public final void setOptionChecked(boolean checked, int position) {
        if (position == SettingsOption.Sounds.ordinal()) {
            settings.setSoundEnabled(checked);
        } else if (position == SettingsOption.Vibration.ordinal()) {
            settings.setVibrationEnabled(checked);
        }
    }

    @Override
    public final void onChoiceSelected(int choiceIndex, int position) {
        // The choice index is written straight into settings, and only the notification row offers
        // choices.
        if (SettingsOption.BackgroundNotifications == SettingsOption.values()[position]) {
            settings.setNotificationOption(choiceIndex);
        }
    }

    @Override
    public final void onProgressChanged(int progress, int position) {
        // Each volume change is both saved and reported to analytics.
        if (position == SettingsOption.Sounds.ordinal()) {
            settings.setSoundVolume(progress);
            NumberedEventAnalytics.getInstance().onVolumeChanged(progress);
        }
    }

    @Override
    public final String getConfirmText() {
        return getButtonText(R.string.btn_save_and_close);
    }
}
