/*
 * Entry screen for signing in. It goes straight to the next activity when a user is stored and the
 * device is online, and otherwise shows the login fragment. As that fragment's UserLoginListener
 * it opens the help, recovery and logo pages, launches GWFSyncActivity and the Facebook login, and
 * finishes on success or cancel. Dialog answers and activity results go to the top fragment, which
 * must be a UserLoginFragment. Activity results are only stored there and are acted on when the
 * fragment resumes.
 */
package com.meldelix.wfframework.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meldelix.scramble.ActivityFactory;
import com.meldelix.scramble.AppComponent;
import com.meldelix.scramble.AppUtils;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.CredentialsExtra;
import com.meldelix.scramble.DeauthorizedExtra;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.InputDialogListener;
import com.meldelix.scramble.Injector;
import com.meldelix.scramble.LoginResultCallback;
import com.meldelix.scramble.LoginUtils;
import com.meldelix.scramble.NetworkUtil;
import com.meldelix.scramble.UserLoginListener;

public class UserLoginActivity extends BaseActivity implements UserLoginListener, InputDialogListener {

    private long lastFacebookLoginTime = 0L;
    private boolean loginPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPending = false;
        AppUtils.initialize(this);

        ManagerRegistry.getUserCenter().hasCurrentUser();
        // Skipping the screen needs both a stored user and a network connection; if either is
        // missing, the layout and the login fragment are loaded instead.
        final boolean alreadyLoggedIn = ManagerRegistry.getUserCenter().hasCurrentUser()
                && NetworkUtil.isOnline(this);
        if (alreadyLoggedIn) {
            // No fragment exists yet on this path, so null is passed, and onLoginSuccess finishes
            // this activity before any content view is set.
            onLoginSuccess(null);
        } else {
            setContentView(getActivityLayoutId());
            loadInitialFragment();
        }
    }
    
    protected final void onPreCreate() {
    }

    protected final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected final BaseFragment newFragment() {
        // The deauthorized flag from the launching intent, false when absent, is copied into the
        // fragment's arguments under the same key, where UserLoginFragment.onCreateView reads it.
        boolean userDeauthorized = getIntent().getBooleanExtra(DeauthorizedExtra.UserDeauthorized.name(),
                false);
        Bundle args = new Bundle();
        args.putBoolean(DeauthorizedExtra.UserDeauthorized.name(), userDeauthorized);

        BaseFragment fragment = AppComponent.get().createLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected final boolean usesTitleBar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the fragment stores the results and handles them in its onResume
        final UserLoginFragment fragment = (UserLoginFragment) getTopFragment();
        // Results for request code 32665 are handed to the fragment unchanged, to be stored until
        // it resumes.
        if (requestCode == 32665) {
            fragment.onLoginActivityResult(requestCode, resultCode, data); 
        } else if (requestCode == 1001) {
            if (data == null) {
                fragment.onSyncResult(resultCode, null, null);
            } else {
                final String email = data.getStringExtra(CredentialsExtra.UserEmail.name());
                final String password = data.getStringExtra(CredentialsExtra.UserPassword.name());
                fragment.onSyncResult(resultCode, email, password);
            }                 
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The login screen's dialogs answer here and go on to the fragment: an alert's button is its
     * action, its cancel button a retry; an input dialog's text is the password or username.
     */
    @Override
    public void onConfirmed(int dialogId) {
        super.onConfirmed(dialogId);
        final UserLoginFragment fragment = (UserLoginFragment) getTopFragment();
        if (fragment != null) {
            fragment.onDialogAction(dialogId);
        }
    }

    @Override
    public void onCancelled(int dialogId) {
        super.onCancelled(dialogId);
        final UserLoginFragment fragment = (UserLoginFragment) getTopFragment();
        if (fragment != null) {
            fragment.onDialogRetry(dialogId);
        }
    }

    @Override
    public final void onInputSubmitted(int dialogId, String input) {
        final UserLoginFragment fragment = (UserLoginFragment) getTopFragment();
        if (fragment != null) {
            fragment.onDialogConfirm(dialogId, input);
        }
    }

    @Override
    public final void onInputCancelled(int dialogId) {
    }

    @Override
    public final void onCancel() {
        // The fragment calls this when the no-network dialog's action is chosen; the screen closes
        // without setting a result.
        finish();
    }

    @Override
    public void onLoginSuccess(UserLoginFragment fragment) {
        // The next activity class comes from ActivityFactory, and finishLogin runs here on both
        // paths, including the direct call from onCreate where no fragment has run its beginLogin.
        startActivity(new Intent(this, ActivityFactory.getInstance().getNextActivityClass()));
        Injector.getInstance().finishLogin();
        finish();
    }

    @Override
    public final void openHelpUrl() {
        // Each of these URLs comes from AppUtils for this context and opens in whatever app
        // handles ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getHelpUrl(this)));
        startActivity(intent);
    }

    @Override
    public final void openRecoveryUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getRecoveryUrl(this)));
        startActivity(intent);
    }

    @Override
    public final void openLogoUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getLogoUrl(this)));
        startActivity(intent);
    }

    @Override
    public final void startSyncActivity(UserLoginFragment fragment) {
        // This request code has to match the 1001 that onActivityResult checks, or the credentials
        // would never reach onSyncResult.
        startActivityForResult(new Intent(this, GWFSyncActivity.class), 1001);
    }

    @Override
    public final void startFacebookLogin(UserLoginFragment fragment, LoginResultCallback listener) {
        // Avoid fb login issues due to double tapping connect button
        if (lastFacebookLoginTime == 0L
                || lastFacebookLoginTime < System.currentTimeMillis() - 1500) {
            LoginUtils.loginWithFacebook(fragment, listener, true, true);
            lastFacebookLoginTime = System.currentTimeMillis();
        }
    }
}
