package com.meldelix.scramble;

/**
 * The signed-in account as the account settings screen shows it.
 */
public interface AccountSettingsDataSource {
    String getEmail();

    String getUsername();

    String getScreenName();

    String getPhoneNumber();

    /** True when the account is linked to Facebook, which offers the Facebook logout. */
    boolean isAccountLinked();
}
