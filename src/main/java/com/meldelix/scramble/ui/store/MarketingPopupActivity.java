/*
 * Shows the marketing popup in its own activity. A caller builds the launch intent with
 * newMarketingPopupIntent. onCreate reads the popup type back from that intent, and newFragment
 * passes the type to a fresh MarketingPopupFragment, so loadInitialFragment must run after the
 * type is read. When the fragment reports onClose, the activity simply finishes.
 */
package com.meldelix.scramble.ui.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.base.BasePaymentActivity;

public class MarketingPopupActivity extends BasePaymentActivity implements MarketingPopupFragment.MarketingPopupFragmentListener {
    public static final String INTENT_EXTRA_MARKETING_POPUP_TYPE = "marketingPopupType";
    private MarketingPopupFragment.MarketingPopupType mMarketingPopupType;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to the Tickets ordinal. An ordinal with no matching constant
        // makes fromInt return null, and that null is handed to the fragment.
        this.mMarketingPopupType = MarketingPopupFragment.MarketingPopupType.fromInt(getIntent().getIntExtra(INTENT_EXTRA_MARKETING_POPUP_TYPE, MarketingPopupFragment.MarketingPopupType.Tickets.ordinal()));
        loadInitialFragment();
    }

    protected BaseFragment newFragment() {
        MarketingPopupFragment fragment = new MarketingPopupFragment();
        fragment.initialize(this.mMarketingPopupType);
        return fragment;
    }

    public static Intent newMarketingPopupIntent(Context context, MarketingPopupFragment.MarketingPopupType marketingPopupType) {
        Intent intent = new Intent(context, MarketingPopupActivity.class);
        if (marketingPopupType != null) {
            // A null type leaves the extra unset, so onCreate uses its Tickets default.
            intent.putExtra(INTENT_EXTRA_MARKETING_POPUP_TYPE, marketingPopupType.ordinal());
        }
        return intent;
    }

    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Returning false keeps the options panel menu from being shown.
        return false;
    }

    public void onClose(MarketingPopupFragment marketingPopupFragment) {
        finish();
    }
}
