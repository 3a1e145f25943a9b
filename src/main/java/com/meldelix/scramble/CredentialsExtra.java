package com.meldelix.scramble;

/**
 * Intent extra keys (by name) of the credentials the account sync screen returns.
 */
public enum CredentialsExtra {
    UserEmail,
    UserPassword
}
