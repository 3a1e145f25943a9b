/*
 * Hosts the mini token store in its own activity, with the action bar hidden. getMiniStoreIntent
 * packs the store name, store type and game mode as extras. onCreate reads them back with defaults
 * and newFragment passes them to a MiniTokenStoreFragment. When the fragment asks to view
 * packages, this activity finishes and opens the full store on a tab chosen by the store type.
 */
package com.meldelix.scramble.ui.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.base.BasePaymentActivity;

public class MiniTokenStoreActivity extends BasePaymentActivity implements MiniTokenStoreFragment.MiniTokenStoreFragmentListener {
    public static final String INTENT_EXTRA_AMOUNT_NEEDED = "amountNeeded";
    public static final String INTENT_EXTRA_IMAGE = "miniStoreImage";
    public static final String INTENT_EXTRA_MINI_STORE_TYPE = "miniStoreType";
    public static final String INTENT_EXTRA_NAME = "miniStoreName";
    private GameMode mGameMode;
    private MiniTokenStoreFragment.MiniTokenStoreType mMiniStoreType;
    private String mName;

    protected void setupActionBar() {
        attemptHideSupportActionBar();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives GenericOOT. An ordinal with no matching constant gives null.
        this.mMiniStoreType = MiniTokenStoreFragment.MiniTokenStoreType.fromInt(getIntent().getIntExtra(INTENT_EXTRA_MINI_STORE_TYPE, MiniTokenStoreFragment.MiniTokenStoreType.GenericOOT.ordinal()));
        // Null when the intent carried no name.
        this.mName = getIntent().getStringExtra(INTENT_EXTRA_NAME);
        // The key must match the one written in getMiniStoreIntent. If the extra is absent, -1 is
        // passed to GameMode.fromInt.
        this.mGameMode = GameMode.fromInt(getIntent().getIntExtra("com.meldelix.scramble.store.game_mode", -1));
        loadInitialFragment();
    }

    protected BaseFragment newFragment() {
        MiniTokenStoreFragment fragment = new MiniTokenStoreFragment();
        fragment.initialize(this.mName, this.mMiniStoreType, this.mGameMode);
        return fragment;
    }

    public void onClose(MiniTokenStoreFragment miniTokenStoreFragment) {
        finish();
    }

    public void onViewPackages(MiniTokenStoreFragment miniTokenStoreFragment, MiniTokenStoreFragment.MiniTokenStoreType type) {
        // The activity finishes before the full store starts, so returning from the store does not
        // land back on this screen.
        finish();
        int openTab = 0;
        // The type must be non-null, because switching on a null enum throws a
        // NullPointerException. Types not listed keep tab 0. For example, TournamentEntry opens
        // tab 1 and TournamentMega opens tab 2.
        switch (type) {
            case BoostSelectionOOT:
            case TournamentMega:
                openTab = 2;
                break;
            case TournamentEntry:
            case TournamentBoost:
                openTab = 1;
                break;
        }
        startActivity(SWFStoreActivity.getStoreIntent(this, openTab, SWFStoreActivity.StoreSource.MiniStore, this.mGameMode));
    }

    public static Intent getMiniStoreIntent(Context context, String miniStoreName, MiniTokenStoreFragment.MiniTokenStoreType miniTokenStoreType, GameMode gameMode) {
        Intent intent = new Intent(context, MiniTokenStoreActivity.class);
        if (miniStoreName != null) {
            intent.putExtra(INTENT_EXTRA_NAME, miniStoreName);
        }
        if (miniTokenStoreType != null) {
            intent.putExtra(INTENT_EXTRA_MINI_STORE_TYPE, miniTokenStoreType.ordinal());
        }
        if (gameMode != null) {
            intent.putExtra("com.meldelix.scramble.store.game_mode", gameMode.ordinal());
        }
        return intent;
    }

    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return false;
    }
}
