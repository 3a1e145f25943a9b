/*
 * Hosts the token store screen. onCreate posts a StoreCreateCallback to the UI thread, onResume
 * shows the loading dialog, and onCreateView builds a hidden TokenStoreView that reads tokens and
 * free-token counts back from this fragment as its StoreDataSource. Static accessors at the end
 * give outside code read and write access to the token and package lists and the two flags, and
 * refreshStoreView reveals the view once tokens exist. onTokenSelected starts a purchase with this
 * fragment as host, and onPurchaseResult settles it while holding the fragment's monitor. Billing
 * and load errors close the store through the GameListFragmentListener, and other errors are shown
 * as a dialog by their id.
 */
package com.meldelix.scramble.ui.store;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.NumberedEventAnalytics;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.FeatureToggles;
import com.meldelix.scramble.GameListFragmentListener;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PackageListObserver;
import com.meldelix.scramble.PurchaseTask;
import com.meldelix.scramble.StoreCreateCallback;
import com.meldelix.scramble.StoreDataSource;
import com.meldelix.scramble.StoreDialogId;
import com.meldelix.scramble.StoreErrorCode;
import com.meldelix.scramble.StoreHost;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.StoreToken;
import com.meldelix.scramble.TokenListObserver;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BasePaymentFragment;
import com.meldelix.toybox.utils.ThreadUtils;
import com.meldelix.wfframework.ui.dialog.WFProgressDialogFragment;

import java.util.List;

/**
 * The fragment passes itself as the StoreDataSource of TokenStoreView and as the last argument of
 * purchaseItem.
 */
public class TokenStoreFragment extends BasePaymentFragment implements StoreHost, StoreDataSource {
    private static final String TAG = TokenStoreFragment.class.getSimpleName();

    /**
     * Set in onCreateView and null before it. refreshStoreView dereferences it whenever tokens are
     * present.
     */
    private TokenStoreView storeView;

    /**
     * Null until setTokens runs. onTokenSelected indexes into it without a null check, so it must
     * be set before a selection can arrive.
     */
    private List<StoreToken> tokens;
    /**
     * Indexed by token position in getFreeTokenAmount, where a null list counts as no free tokens.
     */
    private List<StorePackage> packages;
    /**
     * Set both by a StoreLoading event in onStoreEvent and by markStoreLoadStarted, and read
     * through isStoreLoadStarted.
     */
    private boolean storeLoadStarted = false;
    /**
     * While this is false, onPurchaseResult ignores every result it receives.
     */
    private boolean purchasing = false;

    /**
     * Both observers are built with this fragment and handed out through getTokensObservable and
     * getPackagesObservable.
     */
    private final WFCallback<List<StoreToken>> tokensObservable = new TokenListObserver(this);
    private WFCallback<List<StorePackage>> packagesObservable = new PackageListObserver(this);

    public TokenStoreFragment() {
    }

    @Override
    public final DialogFragment createDialog(int dialogId) {
        // Maps each of the three store dialog ids to its dialog, and any other id falls through to
        // BasePaymentFragment. Only the loading dialog uses newCancelableInstance.
        if (dialogId == StoreDialogId.StoreLoading.getId()) {
            return WFProgressDialogFragment.newCancelableInstance(StoreDialogId.StoreLoading.getId(), getSafeString(R.string.txt_loading));
        }
        if (dialogId == StoreDialogId.PurchasingCoins.getId()) {
            return WFProgressDialogFragment.newInstance(StoreDialogId.PurchasingCoins.getId(),
                getSafeString(R.string.swf_token_store_txt_purchasing_tokens_message));
        }
        if (dialogId == StoreDialogId.CoinPackPurchaseError.getId()) {
            return ConfirmDialogFragment.newInstance(StoreDialogId.CoinPackPurchaseError.getId(), getSafeString(R.string.swf_token_store_txt_token_purchase_error_title),
                getSafeString(R.string.swf_token_store_txt_token_purchase_error_message), false);
        }
        return super.createDialog(dialogId);
    }

    @Override
    public final List<StoreToken> getTokens() {
        return this.tokens;
    }

    @Override
    public final int getFreeTokenAmount(int tokenPosition) {
        // The count comes from the first space-separated word of the package description at the
        // same position, and only when the toggle is on. "25 free" gives 25. " 25 free" splits to
        // "", "25", "free" and gives 0, as does "Bonus 5". A null or empty description, a position
        // at or past the list size, or the toggle off also give 0.
        if (this.packages != null && tokenPosition < this.packages.size()) {
            if (FeatureToggles.getInstance().isEnabled("show-free-tokens-in-store")) {
                String description = this.packages.get(tokenPosition).description;
                if (description != null && description.length() > 0) {
                    String[] tokens = description.split(" ");
                    if (tokens != null && tokens.length > 0) {
                        try {
                            return Integer.parseInt(tokens[0]);
                        } catch (NumberFormatException e) {
                            // no leading number; fall through to 0
                        }
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public final boolean onBackPressed() {
        // The press is consumed even when no listener is attached, in which case nothing else
        // happens. This path removes the store, while closeStore releases it.
        if (getFragmentListener() != null) {
            ((GameListFragmentListener)getFragmentListener()).removeTokenStore();
        }
        return true;
    }

    public final void closeStore() {
        // Does nothing when no listener is attached.
        if (getFragmentListener() != null) {
            ((GameListFragmentListener)getFragmentListener()).releaseTokenStore();
        }
    }

    public final void onStoreEvent(int event) {
        // Billing errors close the store, and a StoreLoading event records that loading started
        // and then also closes it. Other events are ignored.
        if (event == StoreErrorCode.BillingNotSupported.getId() || event == StoreErrorCode.BillingCannotConnect.ordinal()) {
            // billing is unavailable, so close the store
            closeStore();
        } else if (event == StoreDialogId.StoreLoading.getId()) {
            this.storeLoadStarted = true;
            closeStore();
        }
    }

    @Override
    public final void onStoreClosed() {
        // The tracking call comes before the listener check, so the event is logged even with no
        // listener attached.
        NumberedEventAnalytics.getInstance().trackEvent(1016);
        if (getFragmentListener() != null) {
            ((GameListFragmentListener)getFragmentListener()).releaseTokenStore();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted from onCreate, so the store's packages start loading once the view exists.
        ThreadUtils.runOnUiThread(new StoreCreateCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so each return to the fragment shows the
        // loading dialog again.
        showDialog(StoreDialogId.StoreLoading.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to container here because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.swf_store_fragment, container, false);

        this.storeView = (TokenStoreView)view.findViewById(R.id.store_view);
        // It stays invisible until refreshStoreView finds a non-empty token list.
        this.storeView.setVisibility(View.INVISIBLE);
        this.storeView.setDelegate(this);

        return view;
    }

    @Override
    public final void onTokenSelected(int position) {
        // This event is tracked on every call, including one with an out-of-range position. The
        // funnel log and the purchase happen only for a valid position.
        NumberedEventAnalytics.getInstance().trackEvent(1057);

        if (position >= 0 && position < this.tokens.size()) {
            // fire analytics
            Analytics.getInstance().logEvent(
                "flows",
                "token_store_funnel",
                "tokens",
                this.tokens.get(position).getIdentifier(),
                "clicked",
                null, null, null, false
            );

            // The token identifier is used as a sku to look up the item, which is passed with the
            // activity and this fragment to the purchase flow.
            ManagerRegistry.getProfileManager().purchaseItem(
                ManagerRegistry.getGameStateManager().findItemBySku(this.tokens.get(position).getIdentifier()), getActivity(), this);
        }
    }

    public final void onStoreError(int event) {
        // These three errors close the store. Every other error shows its dialog.
        if (event == StoreErrorCode.BillingNotSupported.getId() ||
            event == StoreErrorCode.BillingCannotConnect.ordinal() ||
            event == StoreErrorCode.StoreLoadFailed.getId())
        {
            // the store cannot be used, so close it
            closeStore();
        } else {
            // The error code is used directly as a dialog id, so it has to be one that a dialog
            // can be built for.
            showDialog(event);
        }
    }


    @Override
    public final void finishFragment() {
        // Takes the same release path as closeStore.
        closeStore();
    }

    @Override
    public final ZtClass getZTrackClass() {
        return ZtClass.TOKEN_STORE;
    }

    @Override
    public final ZtKingdom getZTrackKingdom() {
        return ZtKingdom.STORE;
    }

    @Override
    public final String getZTrackMilestone() {
        return null;
    }

    /**
     * These static accessors expose private state to outside classes. Each setter returns the
     * value it stored, and none of them takes the fragment's monitor.
     */
    public static WFCallback getTokensObservable(TokenStoreFragment tokenStoreFragment) {
        return tokenStoreFragment.tokensObservable;
    }

    public static TokenStoreView getStoreView(TokenStoreFragment tokenStoreFragment) {
        return tokenStoreFragment.storeView;
    }

    public static List getPackages(TokenStoreFragment tokenStoreFragment) {
        return tokenStoreFragment.packages;
    }

    public static List setTokens(TokenStoreFragment tokenStoreFragment, List list) {
        tokenStoreFragment.tokens = list;
        return list;
    }

    public static void refreshStoreView(TokenStoreFragment tokenStoreFragment) {
        // With a null or empty list it shows the StoreLoadFailed dialog and leaves the view
        // hidden. Otherwise it redraws the rows and shows the view.
        if(tokenStoreFragment.tokens == null || tokenStoreFragment.tokens.size() == 0) {
            tokenStoreFragment.showDialog(StoreErrorCode.StoreLoadFailed.getId());
            return;
        }

        tokenStoreFragment.storeView.refreshPackages();
        tokenStoreFragment.storeView.setVisibility(View.VISIBLE);

    }

    public static void onPurchaseResult(TokenStoreFragment tokenStoreFragment, boolean purchaseResult) {
        synchronized(tokenStoreFragment) {
            // A success posts a PurchaseTask and leaves both the flag and the purchasing dialog as
            // they are. A failure removes the dialog and clears the flag, so any later result is
            // ignored.
            if (tokenStoreFragment.purchasing) {
                if (purchaseResult) {
                    ThreadUtils.runOnUiThread(new PurchaseTask(tokenStoreFragment));
                    return;
                }

                tokenStoreFragment.removeDialog(StoreDialogId.PurchasingCoins.getId());
                tokenStoreFragment.purchasing = false;
            }
        }
    }

    public static boolean isStoreLoadStarted(TokenStoreFragment tokenStoreFragment) {
        return tokenStoreFragment.storeLoadStarted;
    }

    public static boolean setPurchasing(TokenStoreFragment tokenStoreFragment, boolean z) {
        tokenStoreFragment.purchasing = z;
        return z;
    }

    public static WFCallback getPackagesObservable(TokenStoreFragment tokenStoreFragment) {
        return tokenStoreFragment.packagesObservable;
    }

    public static List getTokenList(TokenStoreFragment tokenStoreFragment) {
        return tokenStoreFragment.tokens;
    }

    public static List setPackages(TokenStoreFragment tokenStoreFragment, List list) {
        tokenStoreFragment.packages = list;
        return list;
    }

    public static boolean markStoreLoadStarted(TokenStoreFragment tokenStoreFragment) {
        // Always returns true. It has the effect of onStoreEvent's StoreLoading branch but does
        // not close the store.
        tokenStoreFragment.storeLoadStarted = true;
        return true;
    }

}
