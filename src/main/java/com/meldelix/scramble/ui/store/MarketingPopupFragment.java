/*
 * Builds and runs the popup that lists store packages. onCreateView wires the close button and
 * product list, keeps the popup view invisible, and calls buildUI. buildUI shows the loading
 * dialog (identifier 109) and fetches packages from the game state manager. On success,
 * processCoinPacks filters the packages into row data, sorts it, and hands it to the adapter
 * before revealing the popup. On failure, the error dialog (identifier 113) is shown. Cancelling
 * either dialog, pressing back, or pressing close reports onClose to the host listener. The
 * mCancelled flag stops late fetch results from touching a popup the user already dismissed.
 */
package com.meldelix.scramble.ui.store;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BasePaymentFragment;
import com.meldelix.scramble.ui.base.WFBaseFragmentListener;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MarketingPopupFragment extends BasePaymentFragment {
    /**
     * These identifiers only decide whether a package is kept. Their order does not affect the
     * display, because rows are sorted by store priority afterwards.
     */
    private static final List<String> DEFAULT_TICKET_PRODUCT_IDS = Arrays.asList(new String[]{"ultra_deluxe", "deluxe", "x_large"});
    private static final Comparator<StorePackageRowData> STORE_PACKAGE_PRIORITY_COMPARATOR = new StorePackagePriorityComparator();
    /**
     * Set when the loading or error dialog is cancelled. Both fetch callbacks check it, so a
     * result that arrives afterwards neither fills the list nor shows an error.
     */
    protected boolean mCancelled = false;
    protected ListView mProductListView;
    protected ViewGroup mMarketingPopupView;
    /**
     * Stays Tickets unless initialize is called, and initialize stores whatever it is given,
     * including null.
     */
    MarketingPopupType mType = MarketingPopupType.Tickets;

    /**
     * The cast assumes the host implements MarketingPopupFragmentListener. A host that does not
     * will cause a ClassCastException here.
     */
    public MarketingPopupFragmentListener getFragmentListener() {
        return (MarketingPopupFragmentListener) super.getFragmentListener();
    }

    public void initialize(MarketingPopupType marketingPopupType) {
        this.mType = marketingPopupType;
    }

    final void showLoadingError() {
        showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(getContext(), 113, getSafeString(R.string.error_message_store_billing_cannot_connect_title), getSafeString(R.string.error_message_store_billing_cannot_connect_message)));
    }

    private void showLoadingDialog() {
        WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 109);
        builder.setProgressBarVisible(true);
        builder.setMessage(getSafeString(R.string.general_loading));
        showDialog(builder.create());
    }

    final void hideLoadingDialog() {
        removeDialog(109);
    }

    public void onDestroy() {
        this.mMarketingPopupView = null;
        this.mProductListView = null;
        super.onDestroy();
    }

    /**
     * Leaves rowData empty when the package list is null or empty, or when the type is not
     * Tickets. In those cases the popup is still revealed, just with no rows.
     */
    protected void buildRowData(List<StorePackage> storePackageList, ArrayList<StorePackageRowData> rowData) {
        int storePackageListSize;
        if (storePackageList == null) {
            storePackageListSize = 0;
        } else {
            storePackageListSize = storePackageList.size();
        }
        if (storePackageListSize != 0 && this.mType == MarketingPopupType.Tickets) {
            List<String> productIDs = DEFAULT_TICKET_PRODUCT_IDS;
            if (productIDs != null && !productIDs.isEmpty()) {
                filterStorePackages(storePackageList, productIDs, rowData);
            }
        }
    }

    /**
     * Consumes the back press and closes through onCancel without the close sound.
     */
    public boolean onBackPressed() {
        onCancel(false);
        return true;
    }

    /**
     * Unlike onCancel, this does not check isFragmentLive before notifying the listener.
     */
    public void finishFragment() {
        if (getFragmentListener() != null) {
            getFragmentListener().onClose(this);
        }
    }

    public void onDialogCanceled(int dialogIdentifier, String identifier, boolean isCloseClick) {
        // Only the loading and error dialogs close the popup. Any other dialog identifier is
        // ignored here.
        if (dialogIdentifier == 109 || dialogIdentifier == 113) {
            this.mCancelled = true;
            finishFragment();
        }
    }

    public void onPositiveButtonClicked(int dialogIdentifier, String identifier) {
        // Pressing OK on the error dialog is treated the same as cancelling it, so the popup
        // closes.
        if (dialogIdentifier == 113) {
            onDialogCanceled(dialogIdentifier, null, false);
        }
    }

    final void onCancel(boolean isCloseButton) {
        // Does nothing once isFragmentLive is false, so no close is reported from a fragment that
        // is no longer live.
        if (!isFragmentLive()) {
            return;
        }

        if (isCloseButton) {
            // The sound plays only for the close button. A back press arrives with false and stays
            // silent.
            Services.getSoundManager().playSound(1016);
        }
        if (getFragmentListener() != null) {
            getFragmentListener().onClose(this);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.swf_marketing_popup_fragment, container, false);
        Button closeButton = (Button) fragmentView.findViewById(R.id.btn_close_popup);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MarketingPopupFragment.this.onCancel(true);
                }
            });
        }
        // The adapter starts with no rows. It is filled later by refreshUI once the fetch
        // completes.
        SWFMarketingPopupAdapter adapter = new SWFMarketingPopupAdapter();
        this.mProductListView = (ListView) fragmentView.findViewById(R.id.marketing_popup_package_list);
        if (this.mProductListView != null) {
            this.mProductListView.setAdapter(adapter);
            this.mProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    // Clicks are dropped when the hosting BaseActivity reports it was destroyed.
                    // Hosts that are not a BaseActivity always proceed.
                    boolean isActivityGone = false;
                    FragmentActivity activity = MarketingPopupFragment.this.getActivity();
                    if (activity instanceof BaseActivity) {
                        isActivityGone = ((BaseActivity) activity).wasActivityDestroyed();
                    }
                    if (!isActivityGone) {
                        // The position indexes the adapter's sorted row data, so it matches the
                        // order shown on screen.
                        MarketingPopupFragment.this.onItemSelected((StorePackageRowData) MarketingPopupFragment.this.mProductListView.getAdapter().getItem(position));
                    }
                }
            });
        }
        this.mMarketingPopupView = (ViewGroup) fragmentView.findViewById(R.id.marketing_popup_view);
        // INVISIBLE keeps the popup's layout space while hiding it until refreshUI makes it
        // visible.
        this.mMarketingPopupView.setVisibility(View.INVISIBLE);
        TextView marketingPopupTitle = (TextView) fragmentView.findViewById(R.id.txt_marketing_popup_title);
        // The title is replaced only for the Tickets type. Other types keep whatever text the
        // layout defines. The subtitle below follows the same rule.
        if (!(marketingPopupTitle == null || this.mType != MarketingPopupType.Tickets)) {
            marketingPopupTitle.setText(getString(R.string.ticket_marketing_popup_title));
        }
        TextView marketingPopupSubTitle = (TextView) fragmentView.findViewById(R.id.txt_marketing_popup_subtitle);
        if (!(marketingPopupSubTitle == null || this.mType != MarketingPopupType.Tickets)) {
            marketingPopupSubTitle.setText(getString(R.string.ticket_marketing_popup_subtitle));
        }
        // The fetch starts from onCreateView, so every newly created view fetches the packages
        // again.
        buildUI();
        return fragmentView;
    }

    private void buildUI() {
        showLoadingDialog();
        ManagerRegistry.getGameStateManager().fetchItems(false, new WFCallback<List<StorePackage>>() {
            public void onError(WFAppModelErrorCode errorCode, String errorMsg) {
                // Both callbacks skip all work once the fragment is not live or the user has
                // cancelled.
                if (MarketingPopupFragment.this.isFragmentLive() && !MarketingPopupFragment.this.mCancelled) {
                    MarketingPopupFragment.this.hideLoadingDialog();
                    MarketingPopupFragment.this.showLoadingError();
                }
            }

            public void onComplete(List<StorePackage> storePackageList) {
                if (MarketingPopupFragment.this.isFragmentLive() && !MarketingPopupFragment.this.mCancelled) {
                    // The list is filled before the loading dialog is removed, so the rows are
                    // ready when the dialog disappears.
                    MarketingPopupFragment.this.processCoinPacks(storePackageList);
                    MarketingPopupFragment.this.hideLoadingDialog();
                }
            }
        }, ThreadMode.BackgroundThreadCallbackToUI);
    }

    public boolean shouldHideActionBar() {
        return true;
    }

    final void processCoinPacks(List<StorePackage> storePackageList) {
        ArrayList<StorePackageRowData> rowData = new ArrayList();
        buildRowData(storePackageList, rowData);
        // Sorting happens after filtering. For example, kept rows with priorities 1, 5 and 3 are
        // shown as 5, 3, 1.
        Collections.sort(rowData, STORE_PACKAGE_PRIORITY_COMPARATOR);
        refreshUI(rowData);
    }

    private void refreshUI(ArrayList<StorePackageRowData> rowData) {
        if (this.mProductListView != null && this.mMarketingPopupView != null) {
            // The list holds the SWFMarketingPopupAdapter created in onCreateView, which is an
            // SWFStoreAdapter. New rows are set and then announced so the list redraws.
            SWFStoreAdapter listAdapter = (SWFStoreAdapter) this.mProductListView.getAdapter();
            if (listAdapter != null) {
                listAdapter.setRowData(rowData);
                listAdapter.notifyDataSetChanged();
            }
            // The popup becomes visible even when no rows passed the filter.
            this.mMarketingPopupView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For each package, tries each ID in turn. In Tickets mode a package is kept only if it is a
     * ticket package and its identifier contains the filter string derived from that ID. Otherwise
     * a plain substring match is used. The break stops at the first matching ID, so a package
     * matching two IDs is added once.
     */
    private void filterStorePackages(List<StorePackage> storePackageList, List<String> list, ArrayList<StorePackageRowData> rowData) {
        if (list != null && !list.isEmpty()) {
            for (StorePackage storePackage : storePackageList) {
                for (String productID : list) {
                    if (this.mType == MarketingPopupType.Tickets) {
                        if (SWFStoreAdapter.isTicketPackage(storePackage.packageIdentifier) && storePackage.packageIdentifier.contains(SWFStoreAdapter.getTicketTypeFilterString(productID))) {
                            rowData.add(new StorePackageRowData(storePackage));
                            break;
                        }
                    } else if (storePackage.packageIdentifier.contains(productID)) {
                        rowData.add(new StorePackageRowData(storePackage));
                        break;
                    }
                }
            }
        }
    }

    /**
     * This screen reports no analytics class, kingdom, or milestone.
     */
    public ScrambleAnalytics.ZtClass getZTrackClass() {
        return null;
    }

    public ScrambleAnalytics.ZtKingdom getZTrackKingdom() {
        return null;
    }

    public String getZTrackMilestone() {
        return null;
    }

    /**
     * After the base class handles the purchase selection, one click is counted under FLOWS and
     * TICKET_PRICING, tagged with the package display name. This happens whatever the popup type.
     */
    public void onItemSelected(StorePackageRowData rowData) {
        super.onItemSelected(rowData);
        Services.getAnalytics().trackCount(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.TICKET_PRICING, null, ScrambleAnalytics.ZtClass.CLICK, null, null, 0L, rowData.mStorePackage.getDisplayName());
    }

    /**
     * Implemented by the host activity, which closes the popup when onClose is called.
     */
    public interface MarketingPopupFragmentListener extends WFBaseFragmentListener {
        void onClose(MarketingPopupFragment marketingPopupFragment);
    }

    public enum MarketingPopupType {
        Tickets,
        Tokens,
        Mega_Inspire,
        Mega_Freeze;

        /**
         * Finds the constant whose ordinal matches by linear search. For example, 1 gives Tokens,
         * while 4 or -1 give null. Reordering the constants changes what existing intent extras
         * mean.
         */
        public static MarketingPopupType fromInt(int marketingPopupType) {
            for (MarketingPopupType ott : values()) {
                if (ott.ordinal() == marketingPopupType) {
                    return ott;
                }
            }
            return null;
        }
    }
}
