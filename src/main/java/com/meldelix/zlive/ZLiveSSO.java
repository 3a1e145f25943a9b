/*
 * Keeps one process-wide object that stores a shared login (five credential fields plus an auth
 * token) under a single named account, held either in the system account store or in an app-local
 * store. init must run first: it builds the instance, checks the listener and its context, and
 * picks the store, in automatic mode by comparing the app's signing certificate with one fixed
 * value. Every later read and write goes through getAccount, which finds or creates the account
 * once and caches it, and then through the chosen AccountStorage.
 */
package com.meldelix.zlive;

import android.accounts.Account;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.meldelix.scramble.AccountStorage;
import com.meldelix.scramble.Credentials;
import com.meldelix.scramble.GoogleAccountStorage;
import com.meldelix.scramble.StandAloneStorage;
import com.meldelix.scramble.ZLiveSSOCallbacks;

public class ZLiveSSO {
    /**
     * Where the shared account is kept: chosen by signature (automatic), the app's own store, or
     * the system accounts.
     */
    public enum AccountMode {
        ACCOUNT_MODE_AUTOMATIC,
        ACCOUNT_MODE_STAND_ALONE,
        ACCOUNT_MODE_FORCE_GOOGLE_ACCOUNT
    }

    private final static String logTag = ZLiveSSO.class.getSimpleName();
    /**
     * Set only by the first successful init; it stays null if the constructor throws, so init can
     * be called again.
     */
    private static ZLiveSSO instance = null;
    /**
     * Static so it can be switched before init; it only gates the error log in hasValidSignature.
     */
    private static boolean debugEnabled = false;
    /**
     * Filled by getAccount on first use and never cleared, so every later call reuses the first
     * account found or created.
     */
    private Account account;
    private AccountStorage storage;
    private AccountMode accountMode;
    private ZLiveSSOCallbacks listener;

    public static ZLiveSSO getInstance() {
        if (instance == null) {
            // Thrown for any call made before init has completed successfully.
            throw new IllegalStateException("Please initialize first by calling init(Context)");
        }

        return instance;
    }

    public static void init(ZLiveSSOCallbacks listener, AccountMode accountMode) {
        // Later calls are ignored, so the listener and mode from the first call stay in force.
        if (instance == null) {
            instance = new ZLiveSSO(listener, accountMode);
        }
    }

    private ZLiveSSO(ZLiveSSOCallbacks listener, AccountMode accountMode) {
        if (listener == null) {
            throw new NullPointerException("Please provide a proper listener to initialize with");
        }
        // Both checks run before any field is set, so a failed construction leaves no half-built
        // instance behind.
        if (listener.getContext() == null) {
            throw new NullPointerException("Please provide a proper context to initialize with");
        }

        this.accountMode = accountMode;
        this.listener = listener;

        // Runs after listener is set because the automatic branch reports a SecurityException
        // through it.
        configureStorage(this.listener.getContext(), accountMode);
    }

    public Credentials getCredentials() {
        if (storage == null) {
            // With no store there is nothing to read, so callers get null rather than an empty
            // Credentials.
            return null;
        }
        else {
            Account account = getAccount();

            // The five keys are read in the order the Credentials constructor takes them and are
            // the same keys setCredentials writes.
            return new Credentials(
                    storage.getUserData(account, "com.meldelix.wfn.username"),
                    storage.getUserData(account, "com.meldelix.wfn.account"),
                    storage.getUserData(account, "com.meldelix.wfn.zid"),
                    storage.getUserData(account, "com.meldelix.wfn.token.expires"),
                    storage.getUserData(account, "com.meldelix.wfn.token.networktoken")
            );
        }
    }

    public void setCredentials(Credentials credentials) {
        // A null argument or a missing store makes this a silent no-op; no stored value is
        // cleared.
        if (credentials != null) {
            if (storage != null) {
                Account account = getAccount();

                storage.setUserData(account, "com.meldelix.wfn.username", credentials.username);
                storage.setUserData(account, "com.meldelix.wfn.account", credentials.account);
                storage.setUserData(account, "com.meldelix.wfn.zid", credentials.zid);
                storage.setUserData(account, "com.meldelix.wfn.token.expires", credentials.tokenExpires);
                storage.setUserData(account, "com.meldelix.wfn.token.networktoken", credentials.networkToken);
            }
        }
    }

    public void setToken(String token) {
        Account account = getAccount();

        // Uses the same token type string that getToken reads back.
        storage.setAuthToken(account, "com.meldelix.wfntoken", token);
    }

    public void invalidateToken() {
        // Reads the current token first and passes it with the account type, so the token now
        // stored is the one invalidated.
        storage.invalidateAuthToken("com.meldelix.wfn", getToken());
    }

    public String getToken() {
        Account account = getAccount();

        if (account == null) {
            return null;
        }
        else {
            return storage.getAuthToken(account, "com.meldelix.wfntoken");
        }

    }

    // Looks up the shared account once, creating it if it does not exist yet
    private Account getAccount() {
        if (account == null) {
            Account[] accounts = storage.getAccounts("com.meldelix.wfn");
            Account temporaryAccount = null;

            // Takes the first account of this type whose name matches exactly; any others are
            // ignored.
            for (int index = 0; index < accounts.length; index++) {
                Account foundAccount = accounts[index];

                if (foundAccount.name.equals("com.meldelix.wfnaccount")) {
                    temporaryAccount = foundAccount;
                    break;
                }
            }

            if (temporaryAccount == null) {
                // With no match, an account with the fixed name is added with a fixed password and
                // no extra data, so the next lookup finds it.
                temporaryAccount = new Account("com.meldelix.wfnaccount", "com.meldelix.wfn");

                storage.addAccount(temporaryAccount, "com.meldelix.wfnaccountpwd", null);
            }

            account = temporaryAccount;
        }

        return account;
    }

    //Public API
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    private void configureStorage(Context context, AccountMode accountMode) {
        // A null mode makes this switch throw NullPointerException; only the automatic mode
        // reaches the default branch.
        switch (accountMode) {
            case ACCOUNT_MODE_STAND_ALONE:
                storage = StandAloneStorage.create(context);
                break;

            case ACCOUNT_MODE_FORCE_GOOGLE_ACCOUNT:
                storage = GoogleAccountStorage.create(context);
                break;

            default:
                try {
                    // Automatic mode uses the system account store only when the app's signing
                    // certificate matches.
                    if (hasValidSignature(context)) {
                        storage = GoogleAccountStorage.create(context);

                        // This call also fills the cached account field, so it fixes the account
                        // every later call uses.
                        if (getAccount() == null) {
                            storage = StandAloneStorage.create(context);
                        }
                    }
                    else {
                        storage = StandAloneStorage.create(context);
                    }
                } catch (SecurityException exception) {
                    // A SecurityException from the signature check or the system store falls back
                    // to the app's own store and is passed to the listener.
                    storage = StandAloneStorage.create(context);

                    listener.logError(exception);
                }
                break;
        }
    }

    //Security
    public static boolean hasValidSignature(Context context) {
        try {
            boolean success = false;
            // Looks up the app's own package; GET_SIGNATURES makes packageInfo.signatures hold its
            // signing certificates.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, PackageManager.GET_SIGNATURES);

            for (Signature signature : packageInfo.signatures) {
                String s = signature.toCharsString();

                // Compares each certificate's string form with one fixed value; a single match is
                // enough to return true.
                if (s.equals("308203663082024ea00302010202044ccae983300d06092a864886f70d01010505003075310b3009060355040613025458310e300c0603550408130554657861733111300f060355040713084d634b696e6e657931133011060355040a130a4e6577546f7920496e6331143012060355040b130b456e67696e656572696e67311830160603550403130f4a61736f6e20546f6d6c696e736f6e301e170d3130313032393135333432375a170d3338303331363135333432375a3075310b3009060355040613025458310e300c0603550408130554657861733111300f060355040713084d634b696e6e657931133011060355040a130a4e6577546f7920496e6331143012060355040b130b456e67696e656572696e67311830160603550403130f4a61736f6e20546f6d6c696e736f6e30820122300d06092a864886f70d01010105000382010f003082010a0282010100a18984133b8bf30a229909b8d8041e7d04c0509c8035c58c5c09c8070ad4e85c2ab4320e8d695c3774d610992903ca0ac6b7e342478d0044d1c8d7748aeeeb73dd8d2aebd24a346da02e50a0f3458ebab3dcf35dadf456f9847da9d62817972ae6e554acf883d039c6028150192e8881e1469234515191a320e73fd52415298997b5382570817841fd7a359a65b1f1fcb7d641527d9cd8c1c6a3625f6d8b0abb213f62bed688f8fa40b67f357ceb228a82f79821a41b07b14428e9b610173bc61f2f877072a767bc953ba2fdcaac75d1de679dd5c3fe37f388fe439a8b37b8aa1dd306e21a5e157bbeb3ed5b525e06c144338a89df022d46476a2ad449f4da350203010001300d06092a864886f70d0101050500038201010037a84fb57897978498dad2eeebf47e2b259446cf94fdc048a66943cb540e7bbb5df92b8ca2f98bce31213449d4df5c1f542e268713373ed51d576f78b7fe99d35a59a0fcc36b293c5dee798f1689d6f7f5728b3316eea77f4986d8e6358481103e02eaf0bbed3dce46d0281d9d1969cfb521f587da4234fd8fbbd175a768c6e15390ecebafe4a123650e28e1fda869a3cbd507744c7641a3d5e8d3c6f75ae4c1db6464a6d5bc7119087884a31403e5d693efae20640230b927328eefc2386809fede8d42ae6753db36964774eb0074431b3fd4b0e9a1a4b47f1cebc45f937e179acf8e460aa29e3b88da3407a307862d0cccee0f81c14b5fccb86e40f8c56079")) {
                    success = true;
                    break;
                }
            }

            return success;
        } catch (PackageManager.NameNotFoundException exception) {
            // A package that cannot be found counts as not matching; it is logged only when debug
            // output is on.
            if (debugEnabled) Log.e(logTag, "Invalid signature, falling back to standalone mode. Exception: " + exception);
            return false;
        }
    }
}
