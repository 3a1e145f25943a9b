/*
 * An account authenticator that serves tokens AccountManager already stores and offers no
 * interactive flows. getAuthToken returns the cached token for the requested type, together with
 * the account's name and type. Adding accounts, confirming credentials and updating credentials
 * return null, editing properties throws, and feature checks report false. The context kept by the
 * constructor is used only to reach AccountManager.
 */
package com.meldelix.scramble;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

/**
 * Authenticator of the shared ZLive SSO account type. ZLiveSSO adds the account and stores its
 * token itself, so this hands back the stored token and offers nothing interactive.
 */
public class ZAuthAuthenticator extends AbstractAccountAuthenticator
{

    private final Context context;

    public ZAuthAuthenticator(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options)
    {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
    {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options)
    {
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        // peekAuthToken reads only the cache and never prompts, so a token that was never stored
        // yields a null KEY_AUTHTOKEN.
        result.putString(AccountManager.KEY_AUTHTOKEN, AccountManager.get(context).peekAuthToken(account, authTokenType));
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType)
    {
        // The token type string itself serves as its label.
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options)
    {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
    {
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
