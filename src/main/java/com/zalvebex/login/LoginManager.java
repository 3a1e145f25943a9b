package com.zalvebex.login;

import com.zalvebex.FuseError;
import com.zalvebex.FuseSDKListener;
import com.zalvebex.api.Action;
import com.zalvebex.api.API;
import com.zalvebex.api.Response;
import com.zalvebex.player.Gender;

/**
 * Manager for account logins
 */
public class LoginManager {
    private final API mApi;
    final FuseSDKListener mListener;
    private Account mLoggedInAccount = null;

    public LoginManager(API api, FuseSDKListener listener) {
        mApi = api;
        mListener = listener;
    }

    /**
     * Gets fuse ID for the currently logged in account.
     */
    public String getLoggedInFuseID() {
        return mLoggedInAccount != null ? mLoggedInAccount.fuseId : null;
    }

    public String getOriginalAccountID() {
        return mLoggedInAccount != null ? mLoggedInAccount.accountId : null;
    }

    public AccountType getOriginalAccountType() {
        return mLoggedInAccount != null ? mLoggedInAccount.accountType : null;
    }

    public String getOriginalAccountAlias() {
        return mLoggedInAccount != null ? mLoggedInAccount.alias : null;
    }

    /**
     * Each login method rejects a null argument with BAD_DATA and a null account id, and sends no
     * request.
     */
    public void loginWithFacebook(String facebookID, String alias, String accessToken) {
        if (facebookID == null || alias == null || accessToken == null) {
            mListener.accountLoginError(null, FuseError.BAD_DATA);
        } else {
            login(facebookID, alias, Gender.UNKNOWN, accessToken, AccountType.FUSE_FACEBOOK);
        }
    }

    public void loginWithTwitter(String twitterID, String alias) {
        if (twitterID == null || alias == null) {
            mListener.accountLoginError(null, FuseError.BAD_DATA);
        } else {
            login(twitterID, alias, Gender.UNKNOWN, "", AccountType.FUSE_TWITTER);
        }
    }

    public void loginWithFuse(String fuseID, String alias) {
        if (fuseID == null || alias == null) {
            mListener.accountLoginError(null, FuseError.BAD_DATA);
        } else {
            login(fuseID, alias, Gender.UNKNOWN, "", AccountType.FUSE_USER);
        }
    }

    public void loginWithEmail(String email, String alias) {
        if (email == null || alias == null) {
            mListener.accountLoginError(null, FuseError.BAD_DATA);
        } else {
            login(email, alias, Gender.UNKNOWN, "", AccountType.FUSE_EMAIL);
        }
    }

    public void loginWithDevice(String deviceID) {
        if (deviceID == null) {
            mListener.accountLoginError(null, FuseError.BAD_DATA);
        } else {
            // The device id goes in the alias slot, and the account id is empty.
            login("", deviceID, Gender.UNKNOWN, "", AccountType.FUSE_DEVICE_ID);
        }
    }

    public void loginWithGooglePlay(String id, String alias) {
        if (id == null || alias == null) {
            mListener.accountLoginError(null, FuseError.BAD_DATA);
        } else {
            // The id goes in the token slot, and the account id is empty.
            login("", alias, Gender.UNKNOWN, id, AccountType.FUSE_GOOGLE_PLAY);
        }
    }

    /**
     * The result arrives only through the listener. On any failure the previously logged-in
     * account stays in place.
     */
    void login(final String accountId, final String alias, final Gender gender, String token,
               final AccountType accountType) {
        mApi.registerLoginID(accountId, accountType.value(), alias, gender.value(),
                token, new Action.ActionListener<LoginManager>(this) {
                    @Override
                    public void onActionRequestCompleted(LoginManager action, Response response) {
                        Account account = response.userAccount;
                        if (account == null) {
                            // A response with no account is reported as SERVER_ERROR, with no
                            // account id.
                            mListener.accountLoginError(null, FuseError.SERVER_ERROR);
                        } else if (account.errorCode == FuseError.NONE) {
                            // The caller's alias replaces whatever alias the server returned.
                            account.setAlias(alias);
                            // The account is stored before the listener is told, so the getters
                            // already return the new values inside accountLoginComplete.
                            action.setLoggedInAccount(account);
                            mListener.accountLoginComplete(account.accountType.value(), account.accountId);
                        } else {
                            // The server rejected the login. The account id is passed back with
                            // the error, but the account is not stored.
                            mListener.accountLoginError(account.accountId, account.errorCode);
                        }
                    }

                    @Override
                    public void onActionRequestFailed(LoginManager action, FuseError fuseError) {
                        mListener.accountLoginError(null, fuseError);
                    }
                });

    }

    /**
     * Null is accepted and makes every getter above return null.
     */
    public void setLoggedInAccount(Account account) {
        mLoggedInAccount = account;
    }

    public Account getAccount() {
        return mLoggedInAccount;
    }

}
