/*
 * Implements AccountStorage as direct calls to Android's AccountManager, which is fetched once for
 * the given context in create(); the constructor is private, so create is the only way to build
 * one.
 */
package com.meldelix.scramble;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

/**
 * Keeps the ZLive SSO account in the system's AccountManager, where the apps signed alike share it.
 */
public class GoogleAccountStorage
    implements AccountStorage
{

    private final AccountManager accountManager;

    private GoogleAccountStorage(AccountManager accountmanager)
    {
        accountManager = accountmanager;
    }

    public static GoogleAccountStorage create(Context context)
    {
        return new GoogleAccountStorage(AccountManager.get(context));
    }

    @Override
    public Account[] getAccounts(String type)
    {
        return accountManager.getAccountsByType(type);
    }

    @Override
    public boolean addAccount(Account account, String password, Bundle userData)
    {
        // addAccountExplicitly returns false when the account cannot be added, for example when it
        // already exists, and that result is passed back unchanged.
        return accountManager.addAccountExplicitly(account, password, userData);
    }

    @Override
    public String getUserData(Account account, String key)
    {
        return accountManager.getUserData(account, key);
    }

    @Override
    public void setUserData(Account account, String key, String value)
    {
        accountManager.setUserData(account, key, value);
    }

    @Override
    public String getAuthToken(Account account, String tokenType)
    {
        // peekAuthToken only reads the cached token and never prompts the user or asks an
        // authenticator, so this returns null when no token is stored.
        return accountManager.peekAuthToken(account, tokenType);
    }

    @Override
    public void setAuthToken(Account account, String tokenType, String token)
    {
        accountManager.setAuthToken(account, tokenType, token);
    }

    @Override
    public void invalidateAuthToken(String accountType, String token)
    {
        // This removes the token from the cache, so getAuthToken returns null for it until
        // setAuthToken stores a new one.
        accountManager.invalidateAuthToken(accountType, token);
    }
}
