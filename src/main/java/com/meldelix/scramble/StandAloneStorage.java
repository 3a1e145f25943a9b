/*
 * Stores one account per account type in a private SharedPreferences file under flat string keys:
 * "account/<type>" holds the name, and the password, user data and tokens sit under
 * "<type>/<name>/". Each write uses commit, which saves synchronously, and only addAccount returns
 * whether the commit worked.
 */
package com.meldelix.scramble;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Keeps the ZLive SSO account in this app's own preferences ("zlivesso_accounts"), for when the
 * system accounts cannot be shared.
 */
public class StandAloneStorage
    implements AccountStorage
{

    private final SharedPreferences preferences;

    private StandAloneStorage(SharedPreferences sharedpreferences)
    {
        preferences = sharedpreferences;
    }

    public static StandAloneStorage create(Context context)
    {
        return new StandAloneStorage(context.getSharedPreferences("zlivesso_accounts", Context.MODE_PRIVATE));
    }

    private static String key(Account account, String name)
    {
        // For type t and name n, key(account, "token/auth") is "t/n/token/auth".
        return account.type + "/" + account.name + "/" + name;
    }

    @Override
    public Account[] getAccounts(String type)
    {
        String name = preferences.getString("account/" + type, null);
        // Returns an empty array when no account of that type was added, and otherwise exactly one
        // Account.
        return name == null ? new Account[0] : new Account[] { new Account(name, type) };
    }

    @Override
    public boolean addAccount(Account account, String password, Bundle userData)
    {
        SharedPreferences.Editor editor = preferences.edit();
        // A second account of the same type replaces the name here, while the first account's
        // password, data and tokens stay stored.
        editor.putString("account/" + account.type, account.name);
        editor.putString(key(account, "password"), password);
        // Bundle.getString gives null for values that are not strings, and putString with null
        // removes that key.
        if(userData != null)
            for(String s : userData.keySet())
                editor.putString(key(account, "data/" + s), userData.getString(s));
        return editor.commit();
    }

    @Override
    public String getUserData(Account account, String key)
    {
        return preferences.getString(key(account, "data/" + key), null);
    }

    @Override
    public void setUserData(Account account, String key, String value)
    {
        preferences.edit().putString(key(account, "data/" + key), value).commit();
    }

    @Override
    public String getAuthToken(Account account, String tokenType)
    {
        return preferences.getString(key(account, "token/" + tokenType), null);
    }

    @Override
    public void setAuthToken(Account account, String tokenType, String token)
    {
        preferences.edit().putString(key(account, "token/" + tokenType), token).commit();
    }

    @Override
    public void invalidateAuthToken(String accountType, String token)
    {
        // A null token would match nothing, so the method returns without writing.
        if(token == null)
            return;
        SharedPreferences.Editor editor = preferences.edit();
        // Scans every stored entry and drops the token entries of that account type, across all
        // its accounts, whose value equals the token. A single commit saves all the removals.
        for(java.util.Map.Entry<String, ?> entry : preferences.getAll().entrySet())
            if(entry.getKey().startsWith(accountType + "/") && entry.getKey().contains("/token/") && token.equals(entry.getValue()))
                editor.remove(entry.getKey());
        editor.commit();
    }
}
