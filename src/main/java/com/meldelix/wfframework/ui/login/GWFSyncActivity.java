package com.meldelix.wfframework.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.meldelix.scramble.AppComponent;
import com.meldelix.scramble.AppUtils;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.CredentialsExtra;
import com.meldelix.scramble.StoreType;
import com.meldelix.scramble.SyncCallback;

/**
 * Activity that collects the GWF account credentials used for an account merge.
 */
public class GWFSyncActivity extends BaseActivity implements SyncCallback {

    /**
     * The fragment comes from AppComponent, so this activity does not depend on which sync
     * fragment class is used.
     */
    @Override
    protected final BaseFragment newFragment() {
        return AppComponent.get().createSyncFragment();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below; Android refuses feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // note that the content view must be added AFTER these calls
        // Amazon Appstore builds dim the background instead of blurring it, and blur is cleared
        // explicitly so no earlier flag survives.
        if (AppUtils.getStoreType(this) != StoreType.AmazonAppstore) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                    WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);            
        }

        setContentView(getActivityLayoutId());
        loadInitialFragment();
    }

    @Override
    public final void onCancel() {
        // Cancelling returns no data Intent, so the caller receives null data with
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void returnCredentials(String email, String password) {
        Intent intent = new Intent();
        // Keys are the CredentialsExtra names, which UserLoginActivity reads back for request code
        // 1001.
        intent.putExtra(CredentialsExtra.UserEmail.name(), email);
        intent.putExtra(CredentialsExtra.UserPassword.name(), password);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    protected final boolean usesTitleBar() {
        return false;
    }
}
