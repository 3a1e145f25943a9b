package com.meldelix.scramble;

/**
 * Icons that ConfirmDialogFragment.setButtonIcon puts on the framework screens' bar buttons.
 */
public enum ButtonIcon {
    CreateGameBarButton, SettingsButtonIcon
}
