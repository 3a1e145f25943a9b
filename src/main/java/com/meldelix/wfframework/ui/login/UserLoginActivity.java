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
import com.meldelix.scramble.GameLauncher;
import com.meldelix.scramble.GameManager2;
import com.meldelix.scramble.Injector;
import com.meldelix.scramble.LoginCallback;
import com.meldelix.scramble.NetworkUtil;
import com.meldelix.scramble.UserLoginListener;

/**
 * Hosts UserLoginFragment and carries out what it requests: opening URLs, starting the sync
 * activity and Facebook login, and leaving once login succeeds.
 */
public class UserLoginActivity extends BaseActivity implements UserLoginListener {

    private long lastFacebookLoginTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPending = false;
        AppUtils.initialize(this);

        GameManager2.getAccountManager().isLoggedIn();
        // The login UI is skipped only when already logged in and online; no fragment exists yet,
        // so onLoginSuccess gets null, which it ignores.
        final boolean alreadyLoggedIn = GameManager2.getAccountManager().isLoggedIn()
                && NetworkUtil.isOnline(this);
        if (alreadyLoggedIn) {
            onLoginSuccess(null);
        } else {
            setContentView(getLayoutId());
            initContent();
        }
    }
    
    @Override
    protected final void onPreCreate() {
    }

    @Override
    protected final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected final BaseFragment createFragment() {
        // The deauthorized flag is copied from the Intent into the fragment arguments and is false
        // when absent.
        boolean userDeauthorized = getIntent().getBooleanExtra(DeauthorizedExtra.UserDeauthorized.name(),
                false);
        Bundle args = new Bundle();
        args.putBoolean(DeauthorizedExtra.UserDeauthorized.name(), userDeauthorized);

        BaseFragment fragment = AppComponent.get().createLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final boolean usesTitleBar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the fragment stores the results and handles them in its onResume
        final UserLoginFragment fragment = (UserLoginFragment) getCurrentFragment();
        // The fragment only stores these results; it acts on them in its onResume. 1001 is the
        // code startSyncActivity uses.
        if (requestCode == 32665) {
            fragment.onLoginActivityResult(requestCode, resultCode, data); 
        } else if (requestCode == 1001) {
            // A cancelled sync returns no Intent, so the credentials are passed as null.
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

    @Override
    public final void onCancel() {
        finish();
    }

    @Override
    public void onLoginSuccess(UserLoginFragment fragment) {
        // The next activity is started and Injector.finishLogin runs before this activity
        // finishes.
        startActivity(new Intent(this, ActivityFactory.getInstance().getNextActivityClass()));
        Injector.getInstance().finishLogin();
        finish();
    }

    @Override
    public final void openHelpUrl() {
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
        startActivityForResult(new Intent(this, GWFSyncActivity.class), 1001);
    }

    @Override
    public final void startFacebookLogin(UserLoginFragment fragment, LoginCallback listener) {
        // Avoid fb login issues due to double tapping connect button
        if (lastFacebookLoginTime == 0L
                || lastFacebookLoginTime < System.currentTimeMillis() - 1500) {
            GameLauncher.getInstance().loginWithFacebook(this, listener,
                    AppUtils.getFacebookPermissions());
            lastFacebookLoginTime = System.currentTimeMillis();
        }
    }
}
