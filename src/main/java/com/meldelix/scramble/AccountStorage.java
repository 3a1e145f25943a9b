/*
 * Stores accounts in the shape of Android's AccountManager. Accounts are listed by type and added
 * with a password and user data, and each carries string user data and auth tokens keyed by token
 * type.
 */
package com.meldelix.scramble;

import android.accounts.Account;
import android.os.Bundle;

/**
 * Keeps the ZLive SSO account: its user data and its auth tokens.
 */
public interface AccountStorage
{

    public abstract Account[] getAccounts(String type);

    public abstract boolean addAccount(Account account, String password, Bundle userData);

    public abstract String getUserData(Account account, String key);

    public abstract void setUserData(Account account, String key, String value);

    public abstract String getAuthToken(Account account, String tokenType);

    public abstract void setAuthToken(Account account, String tokenType, String token);

    public abstract void invalidateAuthToken(String accountType, String token);
}
