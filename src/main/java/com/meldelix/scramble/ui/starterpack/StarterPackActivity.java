/*
 * Hosts the starter pack screen. It sets the layout and loads the initial fragment, keeps the
 * window open when the user taps outside it, and offers no options menu.
 */
package com.meldelix.scramble.ui.starterpack;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;

import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.base.BasePaymentActivity;

public class StarterPackActivity extends BasePaymentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
        loadInitialFragment();
        // setFinishOnTouchOutside only exists from API 11, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Returning false stops the menu panel from being shown.
        return false;
    }

    @Override
    protected BaseFragment newFragment() {
        return new StarterPackFragment();
    }
}
