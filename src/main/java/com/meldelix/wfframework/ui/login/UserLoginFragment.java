/*
 * Runs the login screen. It checks whether a user is already signed in, offers email, GWF and
 * Facebook sign-in, and drives the dialogs and server calls for each path. onCreate logs the
 * device login, copies config values into ConfigManager and may block on a first sync.
 * onCreateView wires UserLoginView with this fragment as data source and delegate and posts the
 * first check. Results from other activities are only stored by onSyncResult and
 * onLoginActivityResult and are handled in onResume. Dialogs keyed by DialogId ordinals are built
 * in createDialog and answered through the hosting activity, and notifyLoggedIn reports success to
 * the host at most once.
 */
package com.meldelix.wfframework.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.meldelix.scramble.AccountMode;
import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.AppUtils;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.BackPressHandler;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.DeauthorizedExtra;
import com.meldelix.scramble.DialogId;
import com.meldelix.scramble.DialogListener;
import com.meldelix.scramble.UserLoginFacebookCallback;
import com.meldelix.scramble.FocusRunnable;
import com.meldelix.scramble.LoginResultCallback;
import com.meldelix.scramble.LoginUtils;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.InitialCheckRunnable;
import com.meldelix.scramble.Injector;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.LoginFailedRunnable;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.UserLoginResultCallback;
import com.meldelix.scramble.appmodel.sync.WFSyncService.SyncServicePollType;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.LoginStateRunnable;
import com.meldelix.scramble.MergeResultCallback;
import com.meldelix.scramble.NetworkUtil;
import com.meldelix.scramble.ReadyCallback;
import com.meldelix.scramble.RetryCheckRunnable;
import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.ConfigManager;
import com.meldelix.scramble.ShowLoginRunnable;
import com.meldelix.scramble.SyncReadyCallback;
import com.meldelix.scramble.SyncState;
import com.meldelix.scramble.UserLoginDataSource;
import com.meldelix.scramble.UserLoginDelegate;
import com.meldelix.scramble.UserLoginListener;
import com.meldelix.scramble.ViewState;
import com.meldelix.scramble.ui.widget.util.WFUIUtils;
import com.meldelix.wfframework.ui.dialog.WFInputDialogFragment;
import com.meldelix.wfframework.ui.dialog.WFProgressDialogFragment;

import java.util.Calendar;

/**
 * UserLoginFragment displays the login screen and handles the logic required to check the current
 * login status etc.
 */
public class UserLoginFragment extends BaseFragment
        implements BackPressHandler, DialogListener, UserLoginDelegate, UserLoginDataSource {
    /**
     * loginCallback receives the results of the loginUser and loginFacebookUser calls, while
     * mergeCallback receives those of registerUser in onDialogConfirm.
     */
    private final WFCallback<WFUser> loginCallback = new UserLoginResultCallback(this);
    private static final String TAG = UserLoginFragment.class.getName();
    private final WFCallback<WFUser> mergeCallback = new MergeResultCallback(this);
    /**
     * Handed to the host's startFacebookLogin, which passes it on to LoginUtils.loginWithFacebook.
     */
    private final LoginResultCallback facebookListener = new UserLoginFacebookCallback(this);
    private boolean fbConnectPending = false;
    private String errorTitle;
    private String errorMessage;
    /**
     * Picks the Password dialog's wording: true, as set by onSubmitEmail, gives the
     * password-required title; false, after an empty entry or clearPasswordRequired, gives the
     * incorrect-password title and message.
     */
    private boolean passwordRequired = true;
    /**
     * These four are set together by onSyncResult and used once in onResume, which clears
     * syncReturned so a later resume does not repeat the merge.
     */
    private boolean syncReturned;
    private int syncResultCode = -1;
    private String syncEmail;
    private String syncPassword;
    /**
     * Set together by onLoginActivityResult and used once in onResume, which clears
     * loginActivityReturned first.
     */
    private boolean loginActivityReturned;
    private int activityResultCode = -1;
    private int activityRequestCode = -1;
    private Intent activityResultData;
    /**
     * Blocks repeated onSubmitEmail calls; an invalid email clears it at once, otherwise it stays
     * true until clearSubmitting resets it.
     */
    private boolean submitting;
    private boolean troubleRequested = false;
    private boolean mergeInProgress = false;
    /**
     * Records the state last handed to loginView: HideAll until onCreateView sets Options;
     * checkLoginState and onBackPressed branch on it.
     */
    private ViewState viewState = ViewState.HideAll;
    /**
     * Set to ExistingAccount by onGwfLogin, to MergingAccount for a sync merge and to NewAccount
     * for a registration; getAccountModeName reads it.
     */
    private AccountMode accountMode = AccountMode.NewAccount;
    /**
     * Read from the fragment arguments in onCreateView; checkLoginState uses it once to post a
     * FocusRunnable and then clears it.
     */
    private boolean deauthorized = false;
    /**
     * Set the first time notifyLoggedIn runs, so beginLogin and onLoginSuccess happen at most once
     * per fragment.
     */
    private boolean redirected = false;

    /**
     * Assigned in onCreateView, so every method and static helper that touches it needs the view
     * to have been created.
     */
    public UserLoginView loginView;

    /**
     * These static helpers give classes outside the fragment access to its private state; the
     * setters return the value just stored, so setFbConnectPending always returns true.
     */
    public static WFCallback<WFUser> getLoginCallback(UserLoginFragment fragment) {
        return fragment.loginCallback;
    };

    public static AccountMode setAccountMode(UserLoginFragment fragment, AccountMode accountMode) {
        return fragment.accountMode = accountMode;
    };

    /**
     * Maps the account mode to an analytics label, for example MergingAccount gives
     * "merged_account"; because the switch has no default, any other mode leaves null.
     */
    public static String getAccountModeName(UserLoginFragment fragment) {
        String accountModeName = null;

        switch(fragment.accountMode) {
            case ExistingAccount:
                accountModeName = "existing_account";
                break;
            case NewAccount:
                accountModeName = "new_account";
                break;
            case MergingAccount:
                accountModeName = "merged_account";
                break;
        }

        return accountModeName;
    };

    /**
     * The dialog's wording is fixed when createDialog builds it, from the passwordRequired value
     * at that moment.
     */
    public static void showPasswordStep(UserLoginFragment fragment) {
        fragment.showDialog(DialogId.Password.ordinal());
    };

    public static void setViewStateStatic(UserLoginFragment fragment, ViewState viewState) {
        fragment.setViewState(viewState);
    };

    public static void showErrorDialog(UserLoginFragment fragment, String errorTitle, String errorMessage) {
        fragment.showErrorState(errorTitle, errorMessage);
    };

    public static boolean clearSubmitting(UserLoginFragment fragment) {
        return fragment.submitting = false;
    };

    public static void completeLogin(UserLoginFragment fragment) {
        fragment.notifyLoggedIn();
    };

    public static boolean isTroubleRequested(UserLoginFragment fragment) {
        return fragment.troubleRequested;
    };

    public static void showSyncFailed(UserLoginFragment fragment) {
        fragment.showErrorState(fragment.getSafeString(R.string.txt_gwf_sync_failed_title),
                fragment.getSafeString(R.string.txt_gwf_sync_failed_message));
    };

    public static boolean isFbConnectPending(UserLoginFragment fragment) {
        return fragment.fbConnectPending;
    };

    public static void showChooseUsername(UserLoginFragment fragment) {
        fragment.showDialog(DialogId.ChooseUsername.ordinal());
    };

    public static boolean isMergeInProgress(UserLoginFragment fragment) {
        return fragment.mergeInProgress;
    };

    public static void showUnactivatedError(UserLoginFragment fragment) {
        fragment.showErrorState(
                fragment.getSafeString(R.string.txt_unactivated_account),
                fragment.getSafeString(R.string.error_code_unactivated_account));
    };

    public static boolean clearMergeInProgress(UserLoginFragment fragment) {
        return fragment.mergeInProgress = false;
    };

    public static void showUsernameTaken(UserLoginFragment fragment) {
        fragment.showDialog(DialogId.UsernameTaken.ordinal());
    };

    /**
     * Always returns false, the value just stored.
     */
    public static boolean clearPasswordRequired(UserLoginFragment fragment) {
        fragment.passwordRequired = false;
        return fragment.passwordRequired;
    };

    public static void showUsernameTooLong(UserLoginFragment fragment) {
        fragment.showDialog(DialogId.UsernameTooLong.ordinal());
    };

    public static boolean setFbConnectPending(UserLoginFragment fragment) {
        return fragment.fbConnectPending = true;
    };

    /**
     * Runnables posted to loginView run later on the UI thread, after this method returns.
     * LoginStateRunnable is posted only when Facebook is not connected.
     */
    public static void startFbLogin(UserLoginFragment fragment) {
        // Posts to one view run in order on the UI thread, so ShowLoginRunnable runs before
        // whichever of the other two is posted.
        fragment.loginView.post(new ShowLoginRunnable(fragment));
        if (LoginUtils.isFacebookConnected()) {
            fragment.loginView.post(new ReadyCallback(fragment));
        } else {
            fragment.loginView.post(new LoginStateRunnable(fragment));
        }        
    };

    public static void startSync(UserLoginFragment fragment) {
        // The host is cast to UserLoginListener; with no host the sync screen is not started, and
        // UserLoginActivity answers by launching GWFSyncActivity.
        UserLoginListener callback = (UserLoginListener) fragment.getHost();
        if (callback != null) {
            callback.startSyncActivity(fragment);
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The device login is logged with the user id, the instance id, the OS release, the device
        // model and the network type.
        Analytics.getInstance().logDeviceLogin(
                String.valueOf(Analytics.getInstance().getUserId()), "device_login",
                AndroidUtils.getInstanceId(getContext()), Build.VERSION.RELEASE,
                Build.MODEL, NetworkUtil.getNetworkType(getContext()), false);
        getContext();

        // store the config values in the settings
        ConfigManager.getInstance().putString("MillenialGoalId", 
                AppUtils.getConfig().getMillenialGoalId());
        ConfigManager.getInstance().putString("W3iAppId", 
                AppUtils.getConfig().getW3iAppId());
        ConfigManager.getInstance().putString("MobilePlusPackageName", 
                AppUtils.getConfig().getMobilePlusPackageName());
        ConfigManager.getInstance().putString("TapjoyAppId", 
                AppUtils.getConfig().getTapjoyAppId());
        ConfigManager.getInstance().putString("G6AppId", 
                AppUtils.getConfig().getG6AppId());
        ConfigManager.getInstance().putString("G6Secret", 
                AppUtils.getConfig().getG6Secret());
        
        Analytics.getInstance().startSession(getActivity());
        /*
         * if no sync has been recorded yet and an auth token is stored, show the blocking
         * progress UI and wait for the sync before proceeding.
         */
        final boolean syncRequired = SyncState.getLastSyncTime() == 0L
                && AppUtils.getAuthToken(getContext()) != null
                && Calendar.getInstance().getTimeInMillis() - 3600000L > SyncState.getLastSyncTime();
        if (syncRequired) {
            showDialog(DialogId.Progress.ordinal());
            ManagerRegistry.getGameCenter().addObserver(new SyncReadyCallback(this));
            ManagerRegistry.getGameCenter().refreshState(SyncServicePollType.Standard);
        }
    }

    /**
     * Returns the layout id for this fragment. Child classes can override this if they
     * require a different layout.
     *
     * @return layout id
     */
    public int getLayoutId() {
        return R.layout.wffwk_user_login_fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), container, false);
        // The arguments come from UserLoginActivity.newFragment; without them deauthorized keeps
        // its default of false.
        if (getArguments() != null) {
            deauthorized = getArguments().getBoolean(DeauthorizedExtra.UserDeauthorized.name(), false);
        }
        loginView = (UserLoginView) view.findViewById(R.id.user_login_view);

        loginView.setDataSource(this);
        loginView.setDelegate(this);
        // refreshDataSource runs only after the data source and delegate are set, so the view
        // works against this fragment.
        loginView.refreshDataSource();

        setViewState(ViewState.Options);

        // The post runs on the UI thread after this method returns, once the view exists.
        loginView.post(new InitialCheckRunnable(this));

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        // The keyboard is kept hidden every time this screen resumes.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // At most one stored result is handled per resume, the login-activity result first; when
        // neither is stored, AppUtils is initialised and the normal login check runs.
        if (loginActivityReturned) {
            loginActivityReturned = false;

            LoginUtils.handleActivityResult(getActivity(), activityRequestCode,
                    activityResultCode, activityResultData);
        } else if (syncReturned) {
            syncReturned = false;

            // On cancel, a connected Facebook session logs in with its token; otherwise Facebook is
            // reconnected and the options are shown.
            if (syncResultCode == Activity.RESULT_CANCELED) {
                if (LoginUtils.isFacebookConnected()) {
                    // The progress dialog stays up while the Facebook token login runs; its
                    // outcome goes to loginCallback.
                    showDialog(DialogId.Progress.ordinal());
                    ManagerRegistry.getUserCenter()
                            .loginFacebookUser(Services.getProfileManager().getAccessToken(),
                                    loginCallback, null);
                } else {
                    LoginUtils.tryFacebookLogin(getContext().getApplicationContext(), false);
                    setViewState(ViewState.Options);
                }
            } else if (syncResultCode == Activity.RESULT_OK) {
                // proceed with the merge indicated by the user pressing the CONNECT button
                accountMode = AccountMode.MergingAccount;
                showDialog(DialogId.Progress.ordinal());
                mergeInProgress = true;
                // A null or empty password logs in with "", as onSubmitEmail does; for example,
                // email set and password "" gives loginUser(email, "", loginCallback).
                if (syncPassword == null || syncPassword.length() == 0) {
                    ManagerRegistry.getUserCenter().loginUser(syncEmail, "", loginCallback);
                } else {
                    ManagerRegistry.getUserCenter().loginUser(syncEmail, syncPassword, loginCallback);
                }
            } else {
                // Any result code other than OK or CANCELED is handled like a cancel without
                // a Facebook session.
                LoginUtils.tryFacebookLogin(getContext().getApplicationContext(), false);
                setViewState(ViewState.Options);
            }
        } else {
            AppUtils.initialize(getContext());
            checkLoginState();
        }
    }

    /**
     * Creates a {@link DialogFragment} based on the given ID.
     *
     * @param id
     *            Unique dialog identifier
     *
     * @return DialogFragment
     */
    @Override
    public final DialogFragment createDialog(final int id) {
        final DialogFragment dialog;
        // Each DialogId ordinal maps to one dialog; ids not listed fall through to the base class.
        if (id == DialogId.Progress.ordinal()) {
            dialog = WFProgressDialogFragment.newInstance(id, getSafeString(R.string.txt_loading));
        } else if (id == DialogId.Upgrading.ordinal()) {
            dialog = WFProgressDialogFragment.newInstance(id, getSafeString(R.string.txt_upgrading));
        } else if (id == DialogId.NoNetwork.ordinal()) {
            // The message is formatted with the app name; confirming goes to onDialogAction, which
            // closes the host, and cancelling goes to onDialogRetry, which checks the login state
            // again.
            dialog = ConfirmDialogFragment.newInstance(id,
                    getSafeString(R.string.txt_network_required_title),
                    String.format(getSafeString(R.string.txt_network_required_message),
                    AppUtils.getAppName(getContext())),
                    true, getSafeString(R.string.btn_retry), getSafeString(R.string.btn_close));
        } else if (id == DialogId.Error.ordinal()) {
            // Reads the title and message that showErrorState stored just before calling
            // showDialog.
            dialog = ConfirmDialogFragment.newInstance(id, errorTitle, errorMessage, false);
        } else if (id == DialogId.PasswordNotSet.ordinal()) {
            dialog = ConfirmDialogFragment.newInstance(id,
                    getSafeString(R.string.txt_password_not_set),
                    getSafeString(R.string.txt_password_not_set_message), false);
        } else if (id == DialogId.Deauthorized.ordinal()) {
            dialog = ConfirmDialogFragment.newInstance(id,
                    getSafeString(R.string.txt_user_deauthorized_title),
                    getSafeString(R.string.txt_user_deauthorized_message), false);
        } else if (id == DialogId.UsernameTaken.ordinal()) {
            // The three username dialogs are answered alike: onDialogConfirm sends the entered
            // text to registerUser together with the login view's username.
            dialog = WFInputDialogFragment.newInstance(id,
                    getSafeString(R.string.txt_username_taken_title),
                    getSafeString(R.string.txt_username_taken_message),
                    getSafeString(R.string.btn_cancel),
                    getSafeString(R.string.btn_ok), false);
        } else if (id == DialogId.ChooseUsername.ordinal()) {
            dialog = WFInputDialogFragment.newInstance(id,
                    getSafeString(R.string.txt_choose_username_title),
                    getSafeString(R.string.txt_choose_username_message),
                    getSafeString(R.string.btn_cancel),
                    getSafeString(R.string.btn_ok), false);
        } else if (id == DialogId.UsernameTooLong.ordinal()) {
            dialog = WFInputDialogFragment.newInstance(id,
                    getSafeString(R.string.txt_username_too_long_title),
                    getSafeString(R.string.txt_username_too_long_message),
                    getSafeString(R.string.btn_cancel),
                    getSafeString(R.string.btn_ok), false);
        } else if (id == DialogId.Password.ordinal()) {
            // With passwordRequired true, the title includes the username and the message is
            // empty; with false, the title is fixed and the message includes the username.
            dialog = WFInputDialogFragment.newInstance(id,
                    passwordRequired ? getSafeString(R.string.txt_password_required_title,
                            loginView.getUsername())
                            : getSafeString(R.string.txt_incorrect_password_title),
                    passwordRequired ? "" : getSafeString(R.string.txt_incorrect_password_message,
                            loginView.getUsername()),
                    getSafeString(R.string.btn_cancel),
                    getSafeString(R.string.btn_ok), true);
        } else {
            dialog = super.createDialog(id);
        }

        return dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onDialogAction(final int id) {
        // Only NoNetwork and PasswordNotSet have an action: the first closes the host through
        // onCancel, the second opens the recovery page; other ids are ignored.
        if (id == DialogId.NoNetwork.ordinal()) {
            final UserLoginListener callback = (UserLoginListener) super.getHost();
            if (callback != null) {
                callback.onCancel();
            }
        } else if (id == DialogId.PasswordNotSet.ordinal()) {
            final UserLoginListener callback = (UserLoginListener) super.getHost();
            if (callback != null) {
                callback.openRecoveryUrl();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onDialogRetry(final int id) {
        // Only NoNetwork retries, by running checkLoginState again.
        if (id == DialogId.NoNetwork.ordinal()) {
            checkLoginState();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onDialogConfirm(final int id, final String data) {
        // Any username dialog starts a new-account registration behind the progress dialog, with
        // the result going to mergeCallback.
        if (id == DialogId.UsernameTaken.ordinal() || id == DialogId.UsernameTooLong.ordinal()
                || id == DialogId.ChooseUsername.ordinal()) {
            accountMode = AccountMode.NewAccount;
            final String username = loginView.getUsername();
            showDialog(DialogId.Progress.ordinal());
            ManagerRegistry.getUserCenter().registerUser(username, "", data, mergeCallback);
        } else if (id == DialogId.Password.ordinal()) {
            final String username = loginView.getUsername();

            // Blank or whitespace-only input, for example "  ", counts as missing: a failure is
            // logged, the next Password dialog uses the incorrect-password wording, and
            // LoginFailedRunnable is posted.
            if (data == null || data.trim().length() == 0) {
                Analytics.getInstance().logEvent("first_open: login:failure");
                passwordRequired = false;
                loginView.post(new LoginFailedRunnable(this));
            } else {
                showDialog(DialogId.Progress.ordinal());
                ManagerRegistry.getUserCenter().loginUser(username, data, loginCallback);
            }
        }
    }

    @Override
    public final boolean onBackPressed() {
        final boolean result;

        // From the GWF login form, back returns to the options and is consumed; in every other
        // state the base class decides.
        if (viewState == ViewState.GwfLogin) {
            setViewState(ViewState.Options);
            result = true;
        } else {
            result = super.onBackPressed();
        }

        return result;
    }

    private void checkLoginState() {
        // A stored user counts as logged in even offline; offline with no user, a
        // RetryCheckRunnable is posted 100 ms later; online, the options are shown if nothing is
        // shown yet.
        if (ManagerRegistry.getUserCenter().hasCurrentUser()) {
            notifyLoggedIn();
        } else if (!NetworkUtil.isOnline(getContext())) {
            loginView.postDelayed(new RetryCheckRunnable(this), 100);
        } else {
            if (viewState == ViewState.HideAll) {
                setViewState(ViewState.Options);
            }
            if (deauthorized) {
                loginView.postDelayed(new FocusRunnable(this), 100);
                // Cleared so that focus is requested only on the first online check after a
                // deauthorization.
                deauthorized = false;
            }
        }
    }

    @Override
    public final void showOptions() {
        setViewState(ViewState.Options);
    }

    @Override
    public final void onSubmitEmail() {
        if (!submitting) {
            submitting = true;
            boolean invalidEmail = false;
            // check if email is not valid
            if (!WFUIUtils.isValidEmail(loginView.getUsername())) {
                Toast.makeText(getContext(), R.string.txt_bad_email,
                        Toast.LENGTH_LONG).show();
                invalidEmail = true;
            }

            if (invalidEmail) {
                submitting = false;
            } else {
                showDialog(DialogId.Progress.ordinal());
                final String username = loginView.getUsername();
                // The email is first sent with an empty password, and passwordRequired is reset so
                // that a later Password dialog uses the password-required wording.
                passwordRequired = true;
                ManagerRegistry.getUserCenter().loginUser(username, "", loginCallback);
            }
        }
    }

    @Override
    public final void onHelpClicked() {
        Analytics.getInstance().logEvent("first_open: help");

        final UserLoginListener callback = (UserLoginListener) super.getHost();
        if (callback != null) {
            callback.openHelpUrl();
        }
    }

    @Override
    public final void onTroubleLoggingIn() {
        Analytics.getInstance().logEvent("first_open: trouble_loggin_in");
        Analytics.getInstance().logEvent("flows", "login_screen", "trouble_button", null, null, "1");

        // Stays true for the rest of the fragment's life; outside code reads it through
        // isTroubleRequested.
        troubleRequested = true;

        final UserLoginListener callback = (UserLoginListener) super.getHost();
        if (callback != null) {
            callback.openRecoveryUrl();
        }
    }

    @Override
    public final void onLogoTapped() {
        Analytics.getInstance().logEvent("game_action: tapped_logo");

        final UserLoginListener callback = (UserLoginListener) super.getHost();
        if (callback != null) {
            callback.openLogoUrl();
        }
    }

    @Override
    public final void onFacebookConnect() {
        Analytics.getInstance().logEvent("flows", "fb_connect", "login_screen", "login_started",
                null, "1", true);
        Analytics.getInstance().logEvent("flows", "login_screen", "fb_connect", "login_started",
                null, "1", true);

        // The host may drop this request if it comes within 1500 ms of its last accepted Facebook
        // login.
        final UserLoginListener callback = (UserLoginListener) super.getHost();
        if (callback != null) {
            callback.startFacebookLogin(this, facebookListener);
        }
    }

    @Override
    public final void onGwfLogin() {
        // The mode is set before the form is shown, so any login from the GWF form counts as an
        // existing account.
        accountMode = AccountMode.ExistingAccount;
        Analytics.getInstance().logEvent("flows", "login_screen", "gwf_login", "login_started",
                null, "1", true);
        setViewState(ViewState.GwfLogin);
    }

    private void setViewState(final ViewState state) {
        // viewState records the state as soon as it is handed to loginView.postAction.
        loginView.postAction(state);
        viewState = state;
    }

    private void notifyLoggedIn() {
        if (!redirected) {
            // beginLogin runs before the host's onLoginSuccess, which in UserLoginActivity calls
            // finishLogin.
            Injector.getInstance().beginLogin();
            redirected = true;

            final UserLoginListener callback = (UserLoginListener) super.getHost();
            if (callback != null) {
                callback.onLoginSuccess(this);
            }
        }
    }

    private void showErrorState(final String title, final String message) {
        // Stored before showDialog because createDialog reads both for the Error dialog.
        errorTitle = title;
        errorMessage = message;

        showDialog(DialogId.Error.ordinal());
    }

    /**
     * UserLoginActivity calls this for request code 1001; the values are only stored, and onResume
     * acts on them.
     */
    public final void onSyncResult(final int resultCode, final String email, final String password) {
        syncReturned = true;
        syncResultCode = resultCode;
        syncEmail = email;
        syncPassword = password;
    }

    public final void onLoginActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Only stored here; onResume passes it to LoginUtils.handleActivityResult.
        loginActivityReturned = true;
        activityResultCode = resultCode;
        activityRequestCode = requestCode;
        activityResultData = data;
    }
}
