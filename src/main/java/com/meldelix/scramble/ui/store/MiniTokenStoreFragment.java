/*
 * Shows a small store with a few token, ticket or mega power-up packs, plus an optional
 * watch-to-earn ad row, and reports the owner's choices through a listener. initialize stores the
 * store type, name and game mode and picks the watch-to-earn analytics class and family. onCreate
 * builds the incentivized ad, and onCreateView wires the buttons and list and sets the title and
 * subtitle. onCreateView then calls buildUI, which shows a loading dialog and fetches packages
 * asynchronously; on success processCoinPacks filters them in buildRowData, sorts them, puts the
 * ad row first and reveals the store in refreshUI. The click handlers share mbLockButtons, and
 * mCancelled makes late fetch callbacks do nothing; ad delegate callbacks log analytics, then
 * either rebuild the list with a fresh ad or keep a finished ad in mRewardAd for onResume.
 */
package com.meldelix.scramble.ui.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtGenus;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PackageProduct;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.W2ESurfaceTracker;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.fastplay.FastPlayEventData;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.ads.SWFAdManager;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BasePaymentFragment;
import com.meldelix.scramble.ui.base.WFBaseFragmentListener;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.sdk.mobileads.IncentivizedAd;
import com.meldelix.sdk.mobileads.IncentivizedAdDelegate;
import com.meldelix.sdk.mobileads.model.IncentivizedReward;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Turns off Android lint's ValidFragment check for this class. The host sets the store up through
 * initialize and receives close and full-store events through MiniTokenStoreFragmentListener.
 */
@SuppressLint("ValidFragment")
public class MiniTokenStoreFragment extends BasePaymentFragment implements WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener, IncentivizedAdDelegate {
    /**
     * Caps only the rows added by the amount-needed ticket loop in buildRowData; the configured
     * and default filter paths can add more rows than this.
     */
    private static final int MAX_TICKET_PACK_TO_SHOW = 2;
    /**
     * Ticket type ids that getTicketTypeFilters turns into identifier filters, used when no
     * configured or amount-matched ticket pack is shown.
     */
    private static final List<String> DEFAULT_TICKET_TYPE_IDS = Arrays.asList("small", "medium");
    /**
     * Fallback token filters for when the configured token names match nothing. Matching uses
     * String.contains on the package identifier, so these act as substrings rather than exact ids.
     */
    private static final List<String> FILTERED_TOKEN_PRODUCT_IDS = Arrays.asList(
            "tokenpack.16token",
            "tokenpack.36token");
    /**
     * Same fallback as the regular token list, but used when the "swf-token-price-on-sale" board
     * flag is enabled.
     */
    private static final List<String> SALE_FILTERED_TOKEN_PRODUCT_IDS = Arrays.asList(
            "tokenpack.25tokens.30pctoff",
            "tokenpack.55tokens.30pctoff");

    /**
     * Orders rows by ascending storePriority, with null rows last; for example, priorities 3 and 1
     * put the priority-1 row first. Every row built by buildRowData carries a package, and the
     * watch-to-earn row, which has none, is only added after this sort runs.
     */
    private static final Comparator<StorePackageRowData> MINI_STORE_PACKAGE_PRIORITY_COMPARATOR =
            new Comparator<StorePackageRowData>() {
                public int compare(StorePackageRowData o1, StorePackageRowData o2) {
                    if ((o1 == null) && (o2 == null)) {
                        return 0;
                    }
                    else if (o1 == null) {
                        return 1;
                    }
                    else if (o2 == null) {
                        return -1;
                    }

                    return o1.mStorePackage.storePriority - o2.mStorePackage.storePriority;
                }
    };

    /**
     * Orders packages by the ascending quantity of their first product, with null packages and
     * then packages without a first product placed last; for example, quantities 50 and 10 put the
     * 10-quantity pack first.
     */
    private static final Comparator<StorePackage> MINI_STORE_PACKAGE_QUANTITY_COMPARATOR =
            new Comparator<StorePackage>() {
                public int compare(StorePackage o1, StorePackage o2) {
                    if ((o1 == null) && (o2 == null)) {
                        return 0;
                    }
                    else if (o1 == null) {
                        return 1;
                    }
                    else if (o2 == null) {
                        return -1;
                    }

                    PackageProduct pp1 = o1.getFirstProduct();
                    PackageProduct pp2 = o2.getFirstProduct();

                    if ((pp1 == null) && (pp2 == null)) {
                        return 0;
                    }
                    else if (pp1 == null) {
                        return 1;
                    }
                    else if (pp2 == null) {
                        return -1;
                    }

                    return pp1.quantity - pp2.quantity;
                }
            };

    /**
     * Interface you must implement if you plan to show the mini token store fragment
     */
    public interface MiniTokenStoreFragmentListener extends WFBaseFragmentListener {
        /**
         * Called when the mini store is closed
         * @param store The mini token store fragment.
         */
        void onClose(MiniTokenStoreFragment store);
        /**
         * Called when the full store is clicked.
         * @param store The mini token store fragment.
         * @param type Specifies basis for listener to know which mini store fragment calls.
         */
        void onViewPackages(MiniTokenStoreFragment store, MiniTokenStoreType type);
    }

    /**
     * The store type selects the analytics class, genus and source, the title and subtitle, which
     * packs buildRowData keeps, and whether a watch-to-earn row may appear.
     */
    public enum MiniTokenStoreType {
        GameCompleteOOT,
        BoostSelectionOOT,
        GenericOOT,
        TournamentEntry,
        TournamentBoost,
        TournamentMega,
        FastPlayOOT;


        /**
         * Does a linear search over the ordinals, so 0 gives GameCompleteOOT and 6 gives
         * FastPlayOOT. Any value outside 0 to 6, such as -1 or 7, returns null.
         */
        static public MiniTokenStoreType fromInt(int value)
        {
            for (MiniTokenStoreType t : MiniTokenStoreType.values())
            {
                if (t.ordinal() == value)
                {
                    return t;
                }
            }
            return null;
        }
    }

    // Cached store data
    protected ListView mProductListView;
    /**
     * The store body stays INVISIBLE from onCreateView until refreshUI has rows to show. It is
     * nulled in onDestroy so that a late refresh stops early.
     */
    protected ViewGroup mStoreView;

    /**
     * When non-null, this replaces the subtitle chosen by store type. The mega power-up subtitles
     * still override it.
     */
    private String mFirstLineText = null;
    /**
     * Set while a click handler runs so that a second click on any button or row is ignored until
     * the first handler returns. Each handler clears it again after its synchronous work.
     */
    protected boolean mbLockButtons = false;
    /**
     * Holds -1 until onCreateView copies the current game's round id.
     */
    private int mRoundId = -1;

    /**
     * The incentivized ad for this store, with this fragment as its delegate. It is null when such
     * ads are disabled or after destructWatch2EarnAd runs.
     */
    protected IncentivizedAd mIncentivizedAd = null;
    /**
     * Set when the loading or error dialog is cancelled. After that, fetch callbacks in buildUI
     * neither update the list nor show dialogs.
     */
    protected boolean mCancelled = false;

    /**
     * An ad that completed while the fragment was not live. onResume shows its reward dialog once
     * and then clears it.
     */
    protected IncentivizedAd mRewardAd = null;

    /**
     * Sent as the family in watch-to-earn events. It is set only for GameCompleteOOT when the game
     * is past its first move, and stays null otherwise.
     */
    private String mWatch2EarnFamily;
    /**
     * Replaced by initialize. buildRowData and onCreateView compare it against "MegaFreeze" and
     * "MegaInspire" to switch to the mega power-up packs and texts.
     */
    private String mName = getSafeString(R.string.txt_null_name);
    protected MiniTokenStoreType mType = MiniTokenStoreType.GenericOOT;
    protected GameMode mGameMode = GameMode.RegularScramble;

    /**
     * The package whose purchase started from this store's list. onPurchaseComplete needs it to
     * send the result event with its name and cost.
     */
    private StorePackage mAttemptedPurchaseStorePackage;
    /**
     * Chosen in initialize from the store type and the current game's state; every watch-to-earn
     * analytics event carries it.
     */
    private ZtClass mWatch2EarnClass;
    /**
     * Set by buildRowData to "mega_power_ups", "tickets" or "tokens" once packages load. Until
     * then it is null, including when the fetched list is empty, and it is passed as-is to the
     * view and result events.
     */
    private String mCurrency;


    /**
     * Casts the base listener, so a host whose listener is not a MiniTokenStoreFragmentListener
     * gets a ClassCastException here.
     */
    @Override
    public MiniTokenStoreFragmentListener getFragmentListener() {
        return (MiniTokenStoreFragmentListener)super.getFragmentListener();
    }

    /**
     * Initializes the mini token store fragment's data members
     * @param name The name explaining what is being affected by this decision on the Mini Token Store.
     *             Typically, a type of powerup to be boosted.
     * @param type Type of mini store. See MiniTokenStoreType for more information.
     */
    public void initialize(String name, MiniTokenStoreType type, GameMode gameMode) {
        // These values only affect the title, subtitle and filtering if they are set before
        // onCreateView runs.
        mName = name;
        mType = type;
        // A null game mode falls back to RegularScramble, so String.valueOf(mGameMode) in the
        // analytics events never prints "null".
        mGameMode = gameMode == null ? GameMode.RegularScramble : gameMode;
        // BoostSelectionOOT maps to OOE_POWERUP, GameCompleteOOT to OOE_ROUND and every other type
        // to OOE_AUTO. The block after this switch may refine the GameCompleteOOT case.
        switch (mType) {
            case BoostSelectionOOT:
                mWatch2EarnClass = ZtClass.OOE_POWERUP;
                break;

            case GameCompleteOOT:
                mWatch2EarnClass = ZtClass.OOE_ROUND;
                break;

            default:
                mWatch2EarnClass = ZtClass.OOE_AUTO;
                break;
        }
        // For a game still awaiting its first move, the class becomes OOE_CREATE_GAME and no
        // family is set. Otherwise the class stays OOE_ROUND with the round family; with no
        // current game, neither changes.
        if (mType == MiniTokenStoreType.GameCompleteOOT) {
            GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
            if (gameManager != null) {
                if (gameManager.isAwaitingFirstMove()) {
                    mWatch2EarnClass = ZtClass.OOE_CREATE_GAME;
                }
                else {
                    // The family is the round id plus one, for example round id 4 gives "5".
                    // The round id is read from the game manager, since mRoundId is assigned only in onCreateView.
                    mWatch2EarnFamily = String.valueOf(gameManager.getCurrentRoundId() + 1);
                }
            }
        }
    }

    /**
     * Shows a dialog that informs the user their store is not functioning properly
     * this occurs when the device doesn't seem to be able to contact the billing service
     */
    final void showLoadingError() {
        // Dialog id 113 is handled in onDialogCanceled and onPositiveButtonClicked, and both close
        // the store.
        WFNewAlertDialogFragment dialog = WFNewAlertDialogFragment.createGeneralOkayDialog(getContext(), 113,
            getSafeString(R.string.error_message_store_billing_cannot_connect_title),
            getSafeString(R.string.error_message_store_billing_cannot_connect_message));
        showDialog(dialog);
    }

    /**
     * Shows a progress dialog while the store packages are loading.
     */
    private void showLoadingDialog() {
        // Dialog id 109 is the id hideLoadingDialog removes. Cancelling this dialog marks the
        // store cancelled and closes it.
        WFNewAlertDialogFragment.Builder builder =
                new WFNewAlertDialogFragment.Builder(getContext(), 109);
        builder.setProgressBarVisible(true);
        builder.setMessage(getSafeString(R.string.general_loading));
        showDialog(builder.create());
    }

    /**
     * Hides the loading dialog.
     */
    final void hideLoadingDialog() {
        removeDialog(109);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad is built here, before onCreateView, so it already exists when buildUI's result
        // reaches addWatchToEarnRow.
        constructWatch2EarnAd();
    }

    @Override
    public void onStart() {
        super.onStart();

        ZtGenus eGenus = getZTrackGenusForStoreType();
		// Logs a store view each time the fragment starts, with the genus name, or null for a type
		// without a genus.
		zTrackStoreFlow(ZtPhylum.VIEW, eGenus != null ? eGenus.toString() : null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the reward for an ad that finished while the fragment was not live, then clears
        // the field so the dialog appears only once.
        if (mRewardAd != null) {
            SWFAdManager.showRewardGrantedDialog(this, mRewardAd, 0);
        }
        mRewardAd = null;
    }

    @Override
    public void onDestroy() {
        // Dropping the pending reward and the views here lets any later fetch result or ad
        // callback stop early instead of touching a torn-down UI.
        mRewardAd = null;

        destructWatch2EarnAd();

        mStoreView = null;
        mProductListView = null;

        super.onDestroy();
    }

    /**
     * Called after an ad is dismissed. It swaps in a fresh ad and reloads the whole store, loading
     * dialog and fetch included, so that the watch-to-earn row reflects the new ad's availability.
     */
    protected void prepareAnotherWatchToEarnAd() {
        destructWatch2EarnAd();
        constructWatch2EarnAd();
        buildUI();
    }

    /**
     * Discards the ad from the ad manager before destroying it, then nulls the field. Calling it
     * again without an ad does nothing.
     */
    protected void destructWatch2EarnAd() {
        if (mIncentivizedAd != null) {
            ScrambleApplication.getAdManager().discardIncentivizedAdOOE(mIncentivizedAd);
            mIncentivizedAd.destroy();
            mIncentivizedAd = null;
        }
    }

    /**
     * When incentivized ads are disabled, mIncentivizedAd stays null and addWatchToEarnRow adds no
     * row.
     */
    protected void constructWatch2EarnAd() {
        if (ScrambleApplication.getAdManager().areIncentivizedAdsOOEEnabled()) {
            mIncentivizedAd = ScrambleApplication.getAdManager().getIncentivizedAdOOE(getActivity());
            mIncentivizedAd.setDelegate(this);
        }
    }

    /**
     * True for the three tournament types; they use ticket packs and never show a watch-to-earn
     * row.
     */
    private boolean isTournamentTickets() {
        return (mType == MiniTokenStoreType.TournamentEntry || mType == MiniTokenStoreType.TournamentBoost || mType == MiniTokenStoreType.TournamentMega);
    }

    /**
     * Widens the tournament types with FastPlayOOT; this decides the ticket branch in buildRowData
     * and the ticket title.
     */
    private boolean isTickets() {
        return (isTournamentTickets() || mType == MiniTokenStoreType.FastPlayOOT);
    }

    /**
     * Builds mini store row data to be updated in the given list of store package row data
     */
    protected void buildRowData(List<StorePackage> coinPacks, ArrayList<StorePackageRowData> rowdata) {
        // Sanity check
        int length = (coinPacks == null) ? 0 : coinPacks.size();
        // A null or empty list adds no rows and leaves mCurrency as it was.
        if (length == 0) {
            return;
        }

        // The MegaFreeze branch keeps every package whose identifier contains the MegaFreeze
        // filter string, in list order; the MegaInspire branch below works the same way.
        if ("MegaFreeze".equals(mName)) {
            String megaFreezeFilterString = SWFStoreAdapter.getMegaFreezeFilterString();
            mCurrency = "mega_power_ups";

            for (int i = 0; i < length; i++) {
                StorePackage storePackage = coinPacks.get(i);
                if (storePackage.packageIdentifier.contains(megaFreezeFilterString)) {
                    rowdata.add(new StorePackageRowData(storePackage));
                }
            }
        }
        else if ("MegaInspire".equals(mName)) {
            String megaInspireFilterString = SWFStoreAdapter.getMegaInspireFilterString();
            mCurrency = "mega_power_ups";

            for (int i = 0; i < length; i++) {
                StorePackage storePackage = coinPacks.get(i);
                if (storePackage.packageIdentifier.contains(megaInspireFilterString)) {
                    rowdata.add(new StorePackageRowData(storePackage));
                }
            }
        }
        else if (isTickets()) {
            // The ticket flow tries three sources in turn: the server-configured packs, then packs
            // large enough for the amount needed, then the default small and medium packs.
            mCurrency = "tickets";

            // grab the amount needed to show a tournament specific ticket pack
            Activity activity = getActivity();
            // Reads the "amountNeeded" intent extra from the hosting activity. It is 0 when there
            // is no activity, no intent or no such extra.
            int ticketsNeeded = (activity == null ||activity.getIntent() == null) ? 0 : activity.getIntent().getIntExtra("amountNeeded", 0);

            // Sort by quantity so the smallest packs that cover the amount come first
            if (ticketsNeeded > 0) {
                // Sorts the caller's list in place, so the amount-needed loop below meets the
                // smallest packs first.
                Collections.sort(coinPacks, MINI_STORE_PACKAGE_QUANTITY_COMPARATOR);
            }

            // Prefer server set up configurations over hard coded ids
            List<String> ticketPackageNames = ScrambleAppConfig.getTicketPackageNames();
            if (ticketPackageNames != null && !ticketPackageNames.isEmpty()) {
                // Keep the configured packs if any of them covers the amount needed
                filterStorePackages(coinPacks, ticketPackageNames, rowdata);
                for (StorePackageRowData data : rowdata) {
                    PackageProduct configuredProduct = data.mStorePackage.getFirstProduct();
                    if (configuredProduct != null && configuredProduct.quantity >= ticketsNeeded) {
                        return;
                    }
                }
                rowdata.clear();
            }

            // Adds ticket packs whose first product covers the need, smallest first, up to two.
            // For example, packs of 5, 20, 50 and 100 with a need of 15 give the 20 and 50 packs.
            if (ticketsNeeded != 0) {
                // Show the first ticket packs that cover the amount needed
                for (int i = 0; i < length; i++) {
                    StorePackage storePackage = coinPacks.get(i);
                    if (storePackage.packageIdentifier != null &&
                        storePackage.packageIdentifier.contains("ticketpack")) {
                        PackageProduct product = storePackage.getFirstProduct();
                        if (product != null && product.quantity >= ticketsNeeded) {
                            rowdata.add(new StorePackageRowData(storePackage));
                            if (rowdata.size() >= MAX_TICKET_PACK_TO_SHOW) {
                                break;
                            }
                        }
                    }
                }

                // Fall back to the default ticket packs if none was big enough
                if (rowdata.isEmpty()) {
                    // If no ticket pack is big enough, the default small and medium packs are
                    // shown instead.
                    filterStorePackages(coinPacks, getTicketTypeFilters(DEFAULT_TICKET_TYPE_IDS), rowdata);
                }
            }
            else {
                // With no amount needed, the default small and medium packs are used directly.
                filterStorePackages(coinPacks, getTicketTypeFilters(DEFAULT_TICKET_TYPE_IDS), rowdata);
            }
        }
        else {
            // Prefer the configured token packages, falling back to the default product ids
            boolean tokenPackageSaleEnabled = Services.getBoardManager().isEnabled("swf-token-price-on-sale");

            mCurrency = "tokens";
            filterStorePackages(coinPacks, ScrambleAppConfig.getTokenPackageNames(tokenPackageSaleEnabled), rowdata);
            if (rowdata.isEmpty()) {
                filterStorePackages(coinPacks, tokenPackageSaleEnabled ? SALE_FILTERED_TOKEN_PRODUCT_IDS : FILTERED_TOKEN_PRODUCT_IDS, rowdata);
            }
        }
    }

    /**
     * Maps each ticket type to its identifier filter through SWFStoreAdapter, keeping the input
     * order.
     */
    private List<String> getTicketTypeFilters(List<String> defaultTicketTypes) {
        List<String> filters = new ArrayList<String>();
        for (String ticketType : defaultTicketTypes) {
            filters.add(SWFStoreAdapter.getTicketTypeFilterString(ticketType));
        }
        return filters;
    }

    /**
     * The source label for the view and result events. Boost and mega slots give "equip_slot",
     * entry types give "entry_fee", and only an unlisted type gives "unknown".
     */
    private String getMiniStoreSource() {
        String source;
        switch (mType) {
            case BoostSelectionOOT:
            case TournamentMega:
            case TournamentBoost:
                source = "equip_slot";
                break;

            case GameCompleteOOT:
            case GenericOOT:
            case TournamentEntry:
            case FastPlayOOT:
                source = "entry_fee";
                break;

            default:
                source = "unknown";
                break;
        }
        return source;
    }

    ///////////////////////////////////////////////////////////////////////////
    // BaseFragment & WFBaseFragment Overrides
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onBackPressed() {
        // Consumes the back press and closes the store the same way as the close button, but
        // without the click sound.
        onCancel(false);
        return true;
    }

    @Override
    public void finishFragment() {
        // Closing means telling the listener; without a listener this does nothing.
        if (getFragmentListener() != null) {
            getFragmentListener().onClose(this);
        }
    }

    @Override
    public void onDialogCanceled(int dialogId, String tag, boolean isSystem) {
        // Cancelling either the loading dialog or the error dialog marks the store cancelled, so a
        // pending fetch result is ignored, and then closes it.
        if ((dialogId == 109) || (dialogId == 113)) {
            mCancelled = true;
            finishFragment();
        }
    }

    @Override
    public void onPositiveButtonClicked(int dialogId, String tag) {
        // Pressing OK on the billing error dialog is treated as cancelling it, which closes the
        // store.
        if (dialogId == 113) {
            onDialogCanceled(dialogId, null, false);
        }
    }

    /**
     * Only acts while the fragment is live. The sound is used for the close button; the back press
     * passes false.
     */
    final void onCancel(boolean sound) {
        if (isFragmentLive()) {
            if (sound) {
                Services.getSoundManager().playSound(1016);
            }

            if (getFragmentListener() != null) {
                getFragmentListener().onClose(this);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // View Creation and Management
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the mini store layout
        View view = inflater.inflate(R.layout.swf_mini_store_fragment, container, false);

        // Hook up the close button
        Button okay = (Button)view.findViewById(R.id.btn_close_store);
        if (okay != null) {
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores a second click while an earlier button or row handler is still
                    // running.
                    if (!mbLockButtons) {
                        mbLockButtons = true;
                        onCancel(true);
                        mbLockButtons = false;
                    }
                }
            });
        }
        okay.setVisibility(View.VISIBLE);

        Button viewPackages = (Button)view.findViewById(R.id.btn_view_packages);
        if (viewPackages != null) {
            viewPackages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs the full-store click with the store's genus before handing off to the
                    // listener.
                    if (!mbLockButtons) {
                        mbLockButtons = true;
                        ZtGenus eGenus = getZTrackGenusForStoreType();
                        zTrackStoreFlow(ZtPhylum.CLICK_FULL_STORE, eGenus != null ? eGenus.toString() : null);
                        onViewPackages();
                        mbLockButtons = false;
                    }
                }
            });
        }
        viewPackages.setVisibility(View.VISIBLE);

        // Setup the list View
        final SWFStoreAdapter adapter = new SWFStoreAdapter();
        // Rows come from the adapter created above; refreshUI later fetches that adapter back from
        // this list.
        mProductListView = (ListView)view.findViewById(R.id.token_package_list);
        if (mProductListView != null) {
            mProductListView.setAdapter(adapter);
            mProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Make sure we're not dealing with a destroyed activity
                    FragmentActivity fragmentActivity = getActivity();

                    // Drops clicks that arrive after the hosting activity has been destroyed.
                    if ((fragmentActivity instanceof BaseActivity) && ((BaseActivity)fragmentActivity).wasActivityDestroyed()) {
                        return;
                    }

                    if (!mbLockButtons) {
                        mbLockButtons = true;
                        // The selected row is passed as-is to onItemSelected, including the
                        // watch-to-earn row, which has no package.
                        onItemSelected((StorePackageRowData) mProductListView.getAdapter().getItem(position));
                        mbLockButtons = false;
                    }
                }
            });
        }

        // Logs the not-enough-premium-power-ups flow only when MegaFreeze runs out during boost
        // selection.
        if (mType == MiniTokenStoreType.BoostSelectionOOT && "MegaFreeze".equals(mName)) {
            Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.PREMIUM_POWERUPS, ZtPhylum.NOT_ENOUGH_PREMIUM_POWERUPS,
                    ZtClass.BOOST_SELECTION, ZtFamily.DISPLAYED);
        }

        Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.TOKEN_STORE_FUNNEL, ZtPhylum.PACKAGES_DISPLAYED);

        mStoreView = (ViewGroup)view.findViewById(R.id.store_view);
        // The store body stays hidden until refreshUI shows it with the loaded rows.
        mStoreView.setVisibility(View.INVISIBLE);

        // Set the store title
        TextView titleText = (TextView)view.findViewById(R.id.txt_store_title);
        // Mega power-up names take precedence over the ticket and token titles.
        if (titleText != null) {
            if ("MegaFreeze".equals(mName)) {
                titleText.setText(getString(R.string.txt_need_more_mega_freeze));
            }
            else if ("MegaInspire".equals(mName)) {
                titleText.setText(getString(R.string.txt_need_more_mega_inspire));
            }
            else if (isTickets()) {
                titleText.setText(getString(R.string.swf_mini_token_store_title_tickets));
            }
            else {
                titleText.setText(getContext().getResources().getString(R.string.swf_mini_token_store_title));
            }
        }

        // Populate the subtitle based on the store type
        TextView subTitle = (TextView)view.findViewById(R.id.txt_store_subtitle);
        if (subTitle != null) {
            String rawTextToUse = null;

            // An explicit first line wins over the type-based subtitle. Ticket types hide the
            // subtitle and leave the text null.
            if (mFirstLineText != null) {
                rawTextToUse = mFirstLineText;
            }
            else {
                switch (mType) {
                    case GameCompleteOOT:
                        rawTextToUse = String.format(getContext().getResources().getString(R.string.swf_mini_token_store_subtitle_play_game), mName);
                        break;

                    case BoostSelectionOOT:
                        rawTextToUse = String.format(getContext().getResources().getString(R.string.swf_mini_token_store_subtitle_select_boost), mName);
                        break;

                    case TournamentEntry:
                    case TournamentBoost:
                    case TournamentMega:
                    case FastPlayOOT:
                        subTitle.setVisibility(View.GONE);
                        break;

                    case GenericOOT:
                    default:
                        rawTextToUse = String.format(getContext().getResources().getString(R.string.swf_mini_token_store_subtitle_generic));
                        break;
                }
            }

            // Override the subtitle for the mega power ups
            if ("MegaFreeze".equals(mName)) {
                rawTextToUse = String.format(getContext().getResources().getString(R.string.swf_mini_token_store_subtitle_mega_freeze));
            }
            else if ("MegaInspire".equals(mName)) {
                // The MegaInspire subtitle is formatted with the configured starting count for
                // that boost.
                rawTextToUse = getResources().getString(R.string.swf_mini_token_store_subtitle_mega_inspire,
                        ScrambleAppConfig.getBoostMegaInspireStartCount());
            }

            // For ticket types this sets a null text on the already hidden subtitle.
            subTitle.setText(rawTextToUse);
        }

        // Center both the title and Subtitles for mega freeze etc
        if ("MegaFreeze".equals(mName) || "MegaInspire".equals(mName)) {
            // Mega power-up stores always center both texts. Other stores center them only when
            // the current game has no opponent, or when there is no current game.
            subTitle.setGravity(Gravity.CENTER);
            titleText.setGravity(Gravity.CENTER);
        }
        else {
            GameManager gm = ManagerRegistry.getGameCenter().getCurrentGameManager();
            WFUser opponent = (gm != null) ? gm.getOpponent() : null;
            if (opponent == null) {
                if (titleText != null) {
                    titleText.setGravity(Gravity.CENTER);
                }
                if (subTitle != null) {
                    subTitle.setGravity(Gravity.CENTER);
                }
            }
        }

        // Stores the current round id for this store; it stays -1 when there is no current game.
        GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        if (gameManager != null) {
            mRoundId = gameManager.getCurrentRoundId();
        }

        // Load the store packages
        buildUI();
        // The view is returned with the store hidden; buildUI has already shown the loading dialog
        // and started the fetch.
        return view;
    }

    /**
     * Passes the store type so the listener can tell which mini store asked for the full store.
     */
    public void onViewPackages() {
        if (getFragmentListener() != null) {
            getFragmentListener().onViewPackages(this, mType);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Biz Logic
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Adds a watch-to-earn row at the top of the list when an incentivized ad applies.
     * @param rowdata The rows to add to.
     */
    protected void addWatchToEarnRow(ArrayList<StorePackageRowData> rowdata) {
        // Only the GameCompleteOOT and BoostSelectionOOT types can show a watch-to-earn row, and
        // only when an ad was constructed.
        if (mIncentivizedAd == null || mType == MiniTokenStoreType.GenericOOT || mType == MiniTokenStoreType.FastPlayOOT || isTournamentTickets()) {
            // no ad, or a store type without watch-to-earn
            return;
        }

        // The row goes in at index 0 after the priority sort, so it always stays first. Its
        // description is null for an offer wall or when the ad has no reward.
        if (mIncentivizedAd.isAvailable()) {
            String dynamicOfferDescription = null;
            
            if (!mIncentivizedAd.isOfferWall()) {
                IncentivizedReward reward = mIncentivizedAd.getReward();
                if (reward != null) {
                    // The offer text is built from the reward's value and type.
                    dynamicOfferDescription = getString(R.string.w2e_offer_free_ticket, reward.getValue(), reward.getType());
                }
            }

            rowdata.add(0, new StorePackageRowData(dynamicOfferDescription, true));
            // Each list build reports the offer as shown or not shown and logs a matching event,
            // so every rebuild reports again.
            mIncentivizedAd.offerShown();
            W2ESurfaceTracker.trackW2ESurfaceOOE();
            Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.W2E, ZtPhylum.VIEW, mWatch2EarnClass, mWatch2EarnFamily, null, 0L, null);
        } else {
            mIncentivizedAd.offerNotShown();
            Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.W2E, ZtPhylum.AD_UNAVAILABLE, mWatch2EarnClass, mWatch2EarnFamily, null, 0L, null);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Measurement methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public ZtKingdom getZTrackKingdom() {
        // Every event from this fragment is filed under the mini store kingdom.
        return ZtKingdom.MINI_STORE;
    }

    @Override
    public ZtClass getZTrackClass() {
        // Uses the same grouping as getMiniStoreSource: equip slot for boost and mega stores,
        // entry fee for the rest.
        ZtClass eClass;
        switch (mType) {
            case BoostSelectionOOT:
            case TournamentMega:
            case TournamentBoost:
                eClass = ZtClass.EQUIP_SLOT;
                break;

            case GameCompleteOOT:
            case GenericOOT:
            case TournamentEntry:
            case FastPlayOOT:
                eClass = ZtClass.ENTRY_FEE;
                break;

            default:
                eClass = ZtClass.UNKNOWN;
        }
        return eClass;
    }

    /**
     * Maps each type to the currency it sells: mega power-ups, tokens or tickets. It returns null
     * for a null type, and callers then pass a null genus name.
     */
    final ZtGenus getZTrackGenusForStoreType() {
        if (mType != null) {
            switch (mType) {
                case BoostSelectionOOT:
                case TournamentMega:
                    return ZtGenus.MEGA_POWER_UPS;

                case GameCompleteOOT:
                case GenericOOT:
                    return ZtGenus.TOKENS;

                case TournamentBoost:
                case TournamentEntry:
                case FastPlayOOT:
                    return ZtGenus.TICKETS;

                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public String getZTrackMilestone() {
        // The milestone is the current Fast Play event's title, or null outside Fast Play or when
        // there is no event data.
        if (mGameMode == GameMode.FastPlay) {
            FastPlayEventData eventData = ManagerRegistry.getTournamentFastPlayManager().getEventData();
            if (eventData != null) {
                return eventData.mTitle;
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helper methods
    ///////////////////////////////////////////////////////////////////////////

    private void buildUI() {
        // The loading dialog stays up until a fetch callback removes it, or until a cancel closes
        // the store.
        showLoadingDialog();

        // Request the store packages and build the list
        ManagerRegistry.getGameStateManager().fetchItems(false, new WFCallback<List<StorePackage>>() {

            @Override
            public void onError(WFAppModelErrorCode errorCode, String message) {
                if (isFragmentLive() && !mCancelled) {
                    // The loading dialog is removed first so the billing error dialog replaces it.
                    hideLoadingDialog();
                    showLoadingError();
                }
            }

            @Override
            public void onComplete(List<StorePackage> result) {
                if (isFragmentLive() && !mCancelled) {
                    // The rows are built and shown before the loading dialog is removed.
                    processCoinPacks(result);
                    hideLoadingDialog();
                }
            }
        }, ThreadMode.BackgroundThreadCallbackToUI);
    }

    @Override
    public boolean shouldHideActionBar() {
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // UI Update Methods
    ///////////////////////////////////////////////////////////////////////////

    final void processCoinPacks(List<StorePackage> coinPacks) {
        // buildRowData must run before the view event, because it sets mCurrency. The priority
        // sort must run before addWatchToEarnRow, so the ad row is not moved from the top.
        ArrayList<StorePackageRowData> rowdata = new ArrayList<StorePackageRowData>();
        buildRowData(coinPacks, rowdata);

        ScrambleAppConfig.sendViewEvent(getMiniStoreSource(), String.valueOf(mGameMode), mCurrency);

        Collections.sort(rowdata, MINI_STORE_PACKAGE_PRIORITY_COMPARATOR);
        addWatchToEarnRow(rowdata);
        refreshUI(rowdata);
    }

    private void refreshUI(ArrayList<StorePackageRowData> rowdata) {
        // After onDestroy the views are null, so a late refresh stops here.
        if (mProductListView == null || (mStoreView == null)) {
            return;
        }
        SWFStoreAdapter adapter = (SWFStoreAdapter)mProductListView.getAdapter();
        if (adapter != null) {
            // Replaces the adapter's rows and redraws the list.
            adapter.setRowData(rowdata);
            adapter.notifyDataSetChanged();
        }

        // Show our store layout we've been hidding
        mStoreView.setVisibility(View.VISIBLE);
    }

    @Override
    public void startWatchToEarn(boolean serverRewarding) {
        // Only an available ad is shown. Before it is shown, the click and the current token
        // balance are logged with the session id.
        if (mIncentivizedAd != null && mIncentivizedAd.isAvailable()) {
            Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.W2E, ZtPhylum.CLICK, mWatch2EarnClass, mWatch2EarnFamily, Services.getSessionManager().getSessionId(), 0L, "4.9.1");
            Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.W2E, ZtPhylum.TOKEN_BALANCE, mWatch2EarnClass, mWatch2EarnFamily, Services.getSessionManager().getSessionId(), ManagerRegistry.getTokenManager().getAvailableTokens(), "4.9.1");
            mIncentivizedAd.show();
        }
    }

    /**
     * Adds one row for each package and each filter it contains. For example, the filter
     * "tokenpack.16token" also matches "tokenpack.16tokens", and a package matching two filters
     * appears twice. Rows follow the package order, and null or empty filters add nothing.
     */
    private static void filterStorePackages(List<StorePackage> packages, List<String> filters, ArrayList<StorePackageRowData> rowdata) {
        if (filters != null && !filters.isEmpty()) {
            for (StorePackage pack : packages) {
                for (String productId : filters) {
                    if (pack.packageIdentifier.contains(productId)) {
                        rowdata.add(new StorePackageRowData(pack));
                    }
                }
            }
        }
    }

    @Override
    public void onPurchaseStarted(String productId, boolean firstPurchase, boolean onSale) {
        // Reset first, so that a SKU not found in the list leaves this null and onPurchaseComplete
        // sends no result event.
        mAttemptedPurchaseStorePackage = null;
        if (mProductListView != null) {
            SWFStoreAdapter adapter = (SWFStoreAdapter)mProductListView.getAdapter();
            StorePackageRowData rowData = (adapter == null) ? null : adapter.findItemByStorePackageSku(productId);
            if (rowData != null && rowData.mStorePackage != null) {
                mAttemptedPurchaseStorePackage = rowData.mStorePackage;
            }
        }
        super.onPurchaseStarted(productId, firstPurchase, onSale);
    }

    @Override
    public void onPurchaseComplete(String productId) {
        // The result event is sent only for a purchase whose package was found in this store's
        // list.
        if (mAttemptedPurchaseStorePackage != null) {
            ScrambleAppConfig.sendResultEvent(
                    getMiniStoreSource(),
                    String.valueOf(mGameMode),
                    mCurrency,
                    mAttemptedPurchaseStorePackage.getPackageName(),
                    String.valueOf(mAttemptedPurchaseStorePackage.usdCost));
        }
        super.onPurchaseComplete(productId);
    }

    @Override
    public void onAdUpdated(String slotName) {

    }

    @Override
    public void onDisplayedAd(String slotName) {

    }

    @Override
    public void onFailedToDisplayAd(String slotName) {
        // If the ad cannot be displayed, the store closes.
        finishFragment();
    }

    @Override
    public void onDismissedAd(String slotName, boolean completed) {
        // A completed ad logs completion and tokens given with the reward quantity; a skipped ad
        // logs a skip with value 0.
        if (completed) {
            Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.W2E, ZtPhylum.AD_COMPLETED, mWatch2EarnClass, mWatch2EarnFamily, null, SWFAdManager.getIncentivizedRewardQuantity(mIncentivizedAd), null);
            Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.W2E, ZtPhylum.TOKENS_GIVEN, mWatch2EarnClass, mWatch2EarnFamily, null, SWFAdManager.getIncentivizedRewardQuantity(mIncentivizedAd), null);
        }
        else {
            Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.W2E, ZtPhylum.AD_SKIPPED, mWatch2EarnClass, mWatch2EarnFamily, null, 0L, null);
        }

        // While the fragment is live, a completed ad shows its reward right away, and the store
        // always reloads with a new ad.
        if (isFragmentLive()) {
            if (completed) {
                SWFAdManager.showRewardGrantedDialog(this, mIncentivizedAd, 0);
            }
            prepareAnotherWatchToEarnAd();
        }
        else if (completed) {
            // When the fragment is not live, a completed ad is kept so onResume can show the reward
            // dialog. No replacement ad is prepared on this path.
            mRewardAd = mIncentivizedAd;
        }
    }

    @Override
    public float getVolumeForAd(String adPlacementName) {
        WFUserPreferences prefs = ManagerRegistry.getUserCenter().getUserPreferences();
        // Ads play at the louder of the music and sound-effect volumes, scaled by 1/100; for
        // example, 40 and 80 give 0.8.
        return Math.max(prefs.getMusicVolume(), prefs.getSoundEffectsVolume()) / 100.0f;
    }

    @Override
    public void onClickedAd(String slotName) {

    }
}
