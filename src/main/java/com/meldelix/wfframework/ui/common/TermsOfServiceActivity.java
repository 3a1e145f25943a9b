/*
 * Hosts the terms-of-service fragment from FragmentFactory. As its TermsOfServiceListener, it
 * finishes with RESULT_OK when the terms are accepted or RESULT_CANCELED when they are declined.
 */
package com.meldelix.wfframework.ui.common;

import android.os.Bundle;

import com.meldelix.scramble.FragmentFactory;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.TermsOfServiceListener;

public class TermsOfServiceActivity extends BaseActivity implements TermsOfServiceListener {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(getActivityLayoutId());
        loadInitialFragment();
    }

    @Override
    protected final BaseFragment newFragment() {
        FragmentFactory.initialize();
        return FragmentFactory.getTermsOfServiceFragment();
    }

    @Override
    public final void onAccepted() {
        // The fragment sets RESULT_OK on this activity itself before calling here, so both paths
        // leave the same result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onDeclined() {
        setResult(RESULT_CANCELED);
        finish();
    }
    
}
