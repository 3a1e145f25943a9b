package com.meldelix.scramble;

/**
 * How the framework's login screen reached the account it logs in: a new one, an existing one,
 * or one merged with the device's guest account.
 */
public enum AccountMode {
    NewAccount,
    ExistingAccount,
    MergingAccount
}
