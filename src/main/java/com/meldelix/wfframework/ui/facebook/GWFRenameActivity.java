/*
 * Hosts the rename fragment in a titleless window that blurs or dims what lies behind it, and
 * closes when the fragment reports cancel or completion through GWFRenameCallbacks.
 */
package com.meldelix.wfframework.ui.facebook;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.meldelix.scramble.AppComponent;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.GWFRenameCallbacks;
import com.meldelix.scramble.AppUtils;
import com.meldelix.scramble.StoreType;

public class GWFRenameActivity extends BaseActivity implements GWFRenameCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which runs below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Amazon Appstore builds dim instead of blurring behind the window
        if (AppUtils.getStoreType(this) == StoreType.AmazonAppstore) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            // setFlags with the same value and mask turns blur on and leaves other flags
            // unchanged.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                    WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }

        setContentView(getActivityLayoutId());
        loadInitialFragment();
    }

    @Override
    protected final BaseFragment newFragment() {
        // The component is initialized before it creates the rename fragment.
        AppComponent.init();
        return AppComponent.createRenameFragment();
    }

    @Override
    public final void onCancel() {
        // Cancel reports RESULT_CANCELED to the activity that started this one.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onRenameFinished() {
        // Completion finishes without calling setResult here.
        finish();
    }
}
