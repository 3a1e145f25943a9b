/*
 * Runs the in-app store screen: three swipeable tabs (tokens, tickets, power-ups), each a list fed
 * by one package fetch, plus optional "watch to earn" rewarded-ad rows on the token and ticket
 * tabs. Creating the view wires the pager, tab strip and loading panel, then calls
 * refreshAdapterData, which fetches packages and routes them through processCoinPacks into the
 * three adapters. The fragment is also the ad delegate, so ad load, dismiss and failure events
 * come back here. A dismiss then rebuilds that ad and refreshes the lists. A reward earned while
 * the fragment is not live is parked in static fields and shown on the next onResume.
 */
package com.meldelix.scramble.ui.store;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtGenus;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.W2ESurfaceTracker;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.WFRemoteContentResult;
import com.meldelix.scramble.appmodel.fastplay.FastPlayEventData;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.ads.SWFAdManager;
import com.meldelix.scramble.ui.base.BasePaymentFragment;
import com.meldelix.scramble.ui.common.InventoryBarView;
import com.meldelix.scramble.ui.store.SWFStoreActivity.StoreSource;
import com.meldelix.scramble.ui.widget.Button;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.scramble.ui.widget.util.TypefaceCache;
import com.meldelix.sdk.mobileads.IncentivizedAd;
import com.meldelix.sdk.mobileads.IncentivizedAdDelegate;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SWFStoreFragment extends BasePaymentFragment implements ViewPager.OnPageChangeListener, IncentivizedAdDelegate {
  private GameMode mGameMode = null;
  /**
   * Pending reward kept across instances because it is static: 0 means a token reward, 1 a ticket
   * reward (see onDismissedAd), -1 means none. Set only when an ad is dismissed with a reward
   * while the fragment is not live; consumed and cleared in onResume.
   */
  private static int mRewardType = -1;
  private static IncentivizedAd mRewardAd = null;

  /**
   * Must match TabPagerAdapter.getCount and the three TAB_ constants; getInitialTab also uses it
   * as the upper bound.
   */
  private final int mTotalTabs = 3;
  /**
   * Tab indexes double as ViewPager positions, so TabPagerAdapter, getZTrackGenusFromStoreTab and
   * updateStoreTabDescription all rely on this 0/1/2 order.
   */
  public static final int TAB_TOKENS = 0;
  public static final int TAB_TICKETS = 1;
  public static final int TAB_POWERUP = 2;

  ImageView mBannerImageView;
  private InventoryBarView mInventoryBarView;
  protected View mListView;
  protected View mLoadingProgressBar;
  protected TextView mLoadingTextView;
  protected Button mLoadingTryAgainButton;
  protected View mLoadingView;

  private ViewPager mViewPager;
  private PagerSlidingTabStrip mTabs;
  protected ListView mTokenListView;
  protected ListView mTicketsListView;
  protected ListView mPowerUpListView;

  // For the token "Watch to Earn" ad
  protected IncentivizedAd mIncentivizedTokenAd = null;

  // For the ticket "Watch to Earn" ad
  protected IncentivizedAd mIncentivizedTicketAd = null;

  // Orders packages by store priority, null entries last
  private static final Comparator<StorePackageRowData> STORE_PACKAGE_PRIORITY_COMPARATOR = new AscendingPriorityComparator();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Ads are created before the view exists so that their load callbacks (onAdUpdated) can
    // trigger a list refresh. Each is built only when store incentivized ads are enabled;
    // otherwise the field stays null and no watch-to-earn row is added.
    constructWatch2EarnTokenAd();
    constructWatch2EarnTicketAd();

    mGameMode = GameMode.fromInt(getBundleArgumentInt("com.meldelix.scramble.store.game_mode"));

  }

  @Override
  public void onStart() {
    super.onStart();

    // Reports a view event for whichever tab the store opens on and sets its header text.
    // onPageSelected does the same for later tab switches.
    final int currentTabSelected = getInitialTab();
    final ZtGenus genus = getZTrackGenusFromStoreTab(currentTabSelected);
    zTrackStoreFlow(ZtPhylum.VIEW, genus != null ? genus.toString() : null);
    updateStoreTabDescription(currentTabSelected);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Shows a reward that was earned while this fragment was not live. The static fields are then
    // cleared whether or not a dialog was shown, so a reward is granted at most once.
    if (mRewardType != -1 && mRewardAd != null) {
      SWFAdManager.showRewardGrantedDialog(this, mRewardAd, mRewardType);
    }

    // Runs on every resume so balances shown in the bar reflect purchases or rewards made while
    // the screen was away.
    refreshUserInventory();

    mRewardType = -1;
    mRewardAd = null;
  }

  @Override
  public void onDestroy() {
    // Drops any reward still pending, so a reward parked for a destroyed fragment is not shown by
    // a later instance.
    mRewardType = -1;
    mRewardAd = null;

    // Ads are released before super.onDestroy so the ad manager stops holding ads that delegate to
    // this fragment.
    destructWatch2EarnTokenAd();
    destructWatch2EarnTicketAd();

    super.onDestroy();

    mTabs = null;
    mViewPager = null;

    mTokenListView = null;
    mTicketsListView = null;
    mPowerUpListView = null;

    mLoadingView = null;
    mLoadingProgressBar = null;
    mLoadingTextView = null;
    mLoadingTryAgainButton = null;

    mListView = null;

    mInventoryBarView = null;
  }

  /**
   * Called after a ticket ad is dismissed. A fresh ad replaces the used one, and the refresh
   * re-runs processCoinPacks so the watch-to-earn row reflects the new ad's availability.
   */
  protected void prepareAnotherTicketWatchToEarnAd() {
    destructWatch2EarnTicketAd();
    constructWatch2EarnTicketAd();
    refreshAdapterData();
  }

  /**
   * Token counterpart of prepareAnotherTicketWatchToEarnAd, used after the token ad is dismissed.
   */
  protected void prepareAnotherTokenWatchToEarnAd() {
    destructWatch2EarnTokenAd();
    constructWatch2EarnTokenAd();
    refreshAdapterData();
  }

  protected void destructWatch2EarnTokenAd() {
    if (mIncentivizedTokenAd != null) {
      // The ad is handed back to the ad manager before being destroyed, and the field is nulled so
      // later code sees "no ad" rather than a destroyed one.
      ScrambleApplication.getAdManager().discardIncentivizedAdStore(mIncentivizedTokenAd);
      mIncentivizedTokenAd.destroy();
      mIncentivizedTokenAd = null;
    }
  }

  protected void destructWatch2EarnTicketAd() {
    if (mIncentivizedTicketAd != null) {
      ScrambleApplication.getAdManager().discardIncentivizedTicketAd(mIncentivizedTicketAd);
      mIncentivizedTicketAd.destroy();
      mIncentivizedTicketAd = null;
    }
  }


  protected void constructWatch2EarnTicketAd() {
    // Create the ad if store incentivized ads are enabled
    if (ScrambleApplication.getAdManager().areIncentivizedAdsStoreEnabled()) {
      // Registering this fragment as delegate routes the ad's onAdUpdated, onDismissedAd and
      // onFailedToDisplayAd calls back here.
      mIncentivizedTicketAd = ScrambleApplication.getAdManager().getIncentivizedTicketAd(getActivity());
      mIncentivizedTicketAd.setDelegate(this);
    }
  }

  protected void constructWatch2EarnTokenAd() {
    // Create the ad if store incentivized ads are enabled
    if (ScrambleApplication.getAdManager().areIncentivizedAdsStoreEnabled()) {
      mIncentivizedTokenAd = ScrambleApplication.getAdManager().getIncentivizedAdStore(getActivity());
      mIncentivizedTokenAd.setDelegate(this);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The three lists are inflated separately below and handed to the pager, not taken from this
    // layout. The layout only supplies the pager, tab strip, inventory bar and loading panel.
    View view = inflater.inflate(R.layout.swf_store_fragment, container, false);

    mListView = view.findViewById(R.id.store_listcontainer);
    mInventoryBarView = (InventoryBarView)view.findViewById(R.id.inventory_bar_view);

    // Set up loading dialog and try again button
    mLoadingView = view.findViewById(R.id.loading_container);
    mLoadingProgressBar = view.findViewById(R.id.loading_progress_bar);
    mLoadingTextView = (TextView)view.findViewById(R.id.loading_textview);
    mLoadingTryAgainButton = (Button)view.findViewById(R.id.loading_try_again);
    // Retry simply re-runs refreshAdapterData, which repeats the banner fetch and the package
    // fetch.
    mLoadingTryAgainButton.setOnClickListener(new TryAgainClickListener(this));

    mTokenListView = configureListView(inflater, container);
    mTicketsListView = configureListView(inflater, container);
    mPowerUpListView = configureListView(inflater, container);

    mViewPager = (ViewPager)view.findViewById(R.id.pager);
    mViewPager.setAdapter(new TabPagerAdapter(this));
    mViewPager.setPageMargin(0);
    // A limit of 3 keeps all three list pages attached, so TabPagerAdapter.destroyItem is not
    // triggered by ordinary swiping between tabs.
    mViewPager.setOffscreenPageLimit(mTotalTabs);

    mTabs = (PagerSlidingTabStrip)view.findViewById(R.id.tabs);
    mTabs.setViewPager(mViewPager);
    mTabs.setShouldExpand(true);
    mTabs.setIndicatorHeight(UiUtils.dpToPx(getActivity(), 4));
    mTabs.setIndicatorBottomMargin(1.0f);
    mTabs.setIndicatorColor(getResources().getColor(R.color.tab_indicator));
    mTabs.setDividerColorResource(R.color.tab_divider);
    mTabs.setTextColorResource(R.color.swf_store_tabs_text);
    mTabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.store_tabs_text_size));
    mTabs.setTypeface(TypefaceCache.get(getContext(), getContext().getString(R.string.tabs_text_typeface)), Typeface.NORMAL);
    // The tab strip forwards page changes to this fragment, which drives analytics and the header
    // text in onPageSelected.
    mTabs.setOnPageChangeListener(this);

    // Must run after the loading views are found, because it immediately shows either the loading
    // spinner or the error panel.
    refreshAdapterData();

    final int currTab = getInitialTab();
    // Only moves the pager when the requested tab differs from its current page, which starts at
    // 0.
    if (mViewPager.getCurrentItem() != currTab) {
      mViewPager.setCurrentItem(currTab);
    }

    return view;
  }

  private ListView configureListView(LayoutInflater inflater, ViewGroup container) {
    // Inflated with a null parent because TabPagerAdapter.instantiateItem adds each list to the
    // pager itself.
    ListView listView = (ListView)inflater.inflate(R.layout.swf_store_list_view, null);
    listView.setAdapter(new SWFStoreAdapter());
    listView.setOnItemClickListener(new SWFStoreClickListener(this));
    return listView;
  }

  /**
   * Out-of-range tab arguments fall back to the tokens tab. For example, 5 or -1 both become 0,
   * which keeps updateStoreTabDescription from receiving an unknown index.
   */
  private int getInitialTab() {
    int initialTab = getBundleArgumentInt("com.meldelix.scramble.store.tab");
    if (initialTab < 0 || initialTab >= mTotalTabs) {
      initialTab = 0;
    }
    return initialTab;
  }

  /**
   * Maps a tab index to its analytics genus. Any index other than 0, 1 or 2 yields null, and
   * callers then pass a null genus string.
   */
  private ZtGenus getZTrackGenusFromStoreTab(int tab) {
    ZtGenus genus = null;
    switch (tab) {
      case TAB_TOKENS:
        genus = ZtGenus.TOKENS;
        break;
      case TAB_TICKETS:
        genus = ZtGenus.TICKETS;
        break;
      case TAB_POWERUP:
        genus = ZtGenus.MEGA_POWER_UPS;
    }
    return genus;
  }

  @Override
  public ZtKingdom getZTrackKingdom() {
    return ZtKingdom.STORE;
  }
  
  @Override
  public ZtClass getZTrackClass() {
    // Falls back to UNKNOWN when the source argument does not map to a StoreSource.
    final StoreSource source = StoreSource.fromInt(getBundleArgumentInt("com.meldelix.scramble.store.source"));
    return (source != null) ? source.mZtClass : ZtClass.UNKNOWN;
  }

  @Override
  public String getZTrackMilestone() {
    // Only fast-play stores carry a milestone: the current fast-play event's title, or null when
    // no event data is loaded.
    if (mGameMode == GameMode.FastPlay) {
      FastPlayEventData fpEventData = ManagerRegistry.getTournamentFastPlayManager().getEventData();
      return (fpEventData != null) ? fpEventData.mTitle : null;
    }
    return null;
  }

  private void getStoreSaleBannerImage() {
    // Fetches the sale banner only when the sale board flag is on and a banner view exists. The
    // remote URL and the local cache path are both built from the configured banner image name
    // with an "@2x.png" suffix. The server base comes from the session's "ServerUrl" value, with a
    // fallback default when unset.
    if (Services.getBoardManager().isEnabled("swf-token-price-on-sale") && mBannerImageView != null) {
      final String url = String.format(
              Locale.US,
              "%s/images/icons/%s@2x.png",
              Services.getSessionManager().getString("ServerUrl", "http://localhost"),
              ScrambleAppConfig.getTokenSaleBannerImage());

      final String localPath = "store/" + ScrambleAppConfig.getTokenSaleBannerImage() + "@2x.png";
      final String keyName = "tokensale";
      ManagerRegistry.getUtilityCenter().fetchRemotePublicContent(keyName, url, localPath, new BannerImageCallback(this));
    }
  }

  final void onTryAgainButtonClicked() {
    refreshAdapterData();
  }

  /**
   * Entry point for every list refresh: first load, retry button, ad load and ad dismissal.
   * Without a current user no fetch is made and the error panel with its retry button is shown
   * instead.
   */
  final void refreshAdapterData() {
    getStoreSaleBannerImage();
    //we only ever want to refresh the coin packs when we have an active user
    if (ManagerRegistry.getUserCenter().hasCurrentUser()) {
      showLoadingDialog();
      // The result is delivered on the UI thread to StorePackagesCallback, which fills the lists
      // only if the fragment is still live.
      ManagerRegistry.getGameStateManager().fetchItems(false, new StorePackagesCallback(this), ThreadMode.BackgroundThreadCallbackToUI);
    }
    else {
      showLoadingError();
    }
  }

  /**
   * Copies the current token, ticket, mega freeze and mega inspire balances into the inventory bar
   * as plain decimal strings.
   */
  private void refreshUserInventory() {


    // Populate the inventory bar with values
    mInventoryBarView.setTokenCounterValue(String.valueOf(ManagerRegistry.getTokenManager().getAvailableTokens()));
    mInventoryBarView.setTicketCounterValue(String.valueOf(ManagerRegistry.getTicketManager().getTicketBalance()));
    mInventoryBarView.setMegaFreezeCounterValue(String.valueOf(ManagerRegistry.getInventoryCenter().getMegaFreezeAmount()));
    mInventoryBarView.setMegaInspireCounterValue(String.valueOf(ManagerRegistry.getInventoryCenter().getMegaInspireAmount()));
  }

  /**
   * Splits the fetched packages into the three tab lists by identifier, sorts each by priority,
   * prepends any watch-to-earn row and pushes the result to the adapters. Checks run in order and
   * the first match wins. An identifier containing the token filter string always lands in tokens,
   * even if it would also pass the ticket test. Packages matching none of the filters are dropped.
   * A null list is treated as empty, so all three tabs are cleared rather than left stale.
   */
  final void processCoinPacks(List<StorePackage> array) {

    ArrayList<StorePackageRowData> tokens = new ArrayList<>();
    ArrayList<StorePackageRowData> tickets = new ArrayList<>();
    ArrayList<StorePackageRowData> powerups = new ArrayList<>();

    //create both data list for each list view
    StorePackageRowData viewData = null;

    //We will show a remove ads to token list for non-purchased (mPurchased == false) packages
    StorePackageRowData removeAdsItem = null;

    final String minicoinPackage = SWFStoreAdapter.getTokenFilterString();
    final String removeAdPackageId = ScrambleAppConfig.getAdRemovalProductId();
    final String megaInspirePackage = SWFStoreAdapter.getMegaInspireFilterString();
    final String megaFreezePackage = SWFStoreAdapter.getMegaFreezeFilterString();

    // This loop assumes each package identifier is non-null, because contains is called on it
    // directly.
    final int itemCount = (array == null) ? 0 : array.size();
    for (int i = 0; i < itemCount; i++) {
      StorePackage item = array.get(i);
      final String packageIdentifier = item.packageIdentifier;

      if (packageIdentifier.contains(minicoinPackage)) {
        //For the token data list
        viewData = new StorePackageRowData(item);
        tokens.add(viewData);
      }
      else if (SWFStoreAdapter.isTicketPackage(packageIdentifier)) {
        //for the tickets list
        viewData = new StorePackageRowData(item);
        tickets.add(viewData);
      }
      else if (packageIdentifier.contains(megaInspirePackage) || packageIdentifier.contains(megaFreezePackage)) {
        //For the power up data list
        viewData = new StorePackageRowData(item);
        powerups.add(viewData);
      }
      else if (packageIdentifier.contains(removeAdPackageId)) {
        // We don't want to show the Remove Ads sku in the store if we don't show ads or if the user has purchased it.
        if (ScrambleAppConfig.shouldShowAds() && !item.purchased) {
          removeAdsItem = new StorePackageRowData(item);
          tokens.add(removeAdsItem);
        }
      }
    }

    //Sort coinpacks by priority
    Collections.sort(tokens, STORE_PACKAGE_PRIORITY_COMPARATOR);
    Collections.sort(tickets, STORE_PACKAGE_PRIORITY_COMPARATOR);
    Collections.sort(powerups, STORE_PACKAGE_PRIORITY_COMPARATOR);

    addWatchToEarnRow(tokens, mIncentivizedTokenAd, true);
    addWatchToEarnRow(tickets, mIncentivizedTicketAd, false);

    refreshUI(tokens, tickets, powerups);
  }

  @Override
  public void startWatchToEarn(boolean showTokenAd) {
    IncentivizedAd ad = showTokenAd ? mIncentivizedTokenAd : mIncentivizedTicketAd;

    if (ad != null && ad.isAvailable()) {
      Services.getAnalytics().trackCount(ZtCounter.FLOWS, ZtKingdom.W2E, ZtPhylum.CLICK, ZtClass.TOKEN_STORE, null, Services.getSessionManager().getUserId(), 0L, "4.9.1");
      Services.getAnalytics().trackCount(ZtCounter.FLOWS, ZtKingdom.W2E,
        showTokenAd ? ZtPhylum.TOKEN_BALANCE : ZtPhylum.TICKET_BALANCE,
          ZtClass.TOKEN_STORE, null, Services.getSessionManager().getUserId(),
        showTokenAd ? ManagerRegistry.getTokenManager().getAvailableTokens() : ManagerRegistry.getTicketManager().getTicketBalance(),
        "4.9.1");
      ad.show();
    }
  }

  /**
   * Loading state: hides the list, shows the spinner with the generic loading text, and hides the
   * retry button.
   */
  private void showLoadingDialog() {

    mListView.setVisibility(View.GONE);
    mLoadingView.setVisibility(View.VISIBLE);
    mLoadingProgressBar.setVisibility(View.VISIBLE);
    mLoadingTextView.setVisibility(View.VISIBLE);
    mLoadingTextView.setText(getResources().getString(R.string.general_loading));
    mLoadingTryAgainButton.setVisibility(View.GONE);
  }

  /**
   * Reverses both loading and error states by showing the list and hiding the whole loading panel.
   */
  final void hideLoadingDialog() {

    mListView.setVisibility(View.VISIBLE);
    mLoadingView.setVisibility(View.GONE);
  }

  /**
   * Error state: same panel as loading, but with no spinner, a billing-connection message and a
   * visible retry button.
   */
  final void showLoadingError() {

    mListView.setVisibility(View.GONE);
    mLoadingView.setVisibility(View.VISIBLE);
    mLoadingProgressBar.setVisibility(View.GONE);
    mLoadingTextView.setVisibility(View.VISIBLE);
    mLoadingTextView.setText(R.string.error_message_store_billing_cannot_connect_message);
    mLoadingTryAgainButton.setVisibility(View.VISIBLE);

  }

  private void refreshUI(ArrayList<StorePackageRowData> tokens, ArrayList<StorePackageRowData> tickets, ArrayList<StorePackageRowData> powerups) {

    // Skips the update when the fragment is detached or no longer live, leaving the adapters
    // untouched.
    if (getActivity() != null && isFragmentLive()) {

      updateRowData(mTokenListView, tokens);
      updateRowData(mPowerUpListView, powerups);
      updateRowData(mTicketsListView, tickets);

    }

  }

  /**
   * A list with header views wraps its adapter in a HeaderViewListAdapter, so the store adapter is
   * unwrapped before new rows are set. Any other adapter type is ignored silently.
   */
  private void updateRowData(ListView listView, ArrayList<StorePackageRowData> data) {

    ListAdapter adapter = listView.getAdapter();
    SWFStoreAdapter storeAdapter = null;


    if (adapter instanceof SWFStoreAdapter) {     // adapter without header
      storeAdapter = (SWFStoreAdapter) adapter;
    }
    else if (adapter instanceof HeaderViewListAdapter) {    // adapter with header
      storeAdapter = (SWFStoreAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    if (storeAdapter != null) {
      storeAdapter.setRowData(data);
      storeAdapter.notifyDataSetChanged();
    }

  }

  @Override
  public void finishFragment() {
    Activity activity = getActivity();
    // Closes the hosting activity, but only while the fragment is attached and live.
    if (activity != null && isFragmentLive()) {
      activity.finish();
    }
  }

  /**
   * Adds a watch-to-earn row at the top of the list when the ad is ready. Offer-wall ads get a row
   * with a null description. Other ads use a singular text for a reward of 1 and a plural text
   * with the count for more than 1. For example, a reward of 3 inserts the plural text formatted
   * with 3. A reward of 0 or less returns before adding a row or marking the offer shown. A null
   * ad does nothing.
   */
  private void addWatchToEarnRow(ArrayList<StorePackageRowData> list, IncentivizedAd ad, boolean showTokenAd) {
    if (ad != null) {
      if (ad.isAvailable()) {
        String lineDescription = null;

        if (!ad.isOfferWall()) {
          final int rewardQty = SWFAdManager.getIncentivizedRewardQuantity(ad);
          if (rewardQty == 1) {
            lineDescription = !showTokenAd ? getString(R.string.w2e_list_item_ticket_desc) : getString(R.string.w2e_list_item_token_desc);
          }
          else if (rewardQty > 1) {
            lineDescription = !showTokenAd ? getString(R.string.w2e_offer_free_ticket_plural, rewardQty) : getString(R.string.w2e_offer_free_token_plural, rewardQty);
          }
          else {
            return;
          }
        }

        StorePackageRowData vData = new StorePackageRowData(lineDescription, showTokenAd);
        list.add(0, vData);

        // Mark the offer as shown.
        ad.offerShown();

        // Treat the ad availability as a 'view' of the surface.
        W2ESurfaceTracker.trackW2ESurfaceStore();

        Services.getAnalytics().trackCount(
            ZtCounter.FLOWS,
            ZtKingdom.W2E,
            ZtPhylum.VIEW,
            ZtClass.TOKEN_STORE);
      }
      else {
        // Mark the offer as not shown.
        ad.offerNotShown();

        Services.getAnalytics().trackCount(
            ZtCounter.FLOWS,
            ZtKingdom.W2E,
            ZtPhylum.AD_UNAVAILABLE,
            ZtClass.TOKEN_STORE);
      }
    }
  }

  // Page change listener interface
  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // Same analytics and header update as onStart, for the tab the user just moved to.
    final ZtGenus genus = getZTrackGenusFromStoreTab(position);
    zTrackStoreFlow(ZtPhylum.VIEW, genus != null ? genus.toString() : null);

    updateStoreTabDescription(position);
  }

  private void updateStoreTabDescription(int selectedTab) {
    // Every index outside 0 to 2 would leave -1 here and fail the string lookup. Callers pass
    // either a clamped initial tab or a pager position from 0 to 2.
    int descriptionId = -1;

    if (selectedTab == TAB_TOKENS) {
      descriptionId = R.string.swf_store_header_tokens;
    }
    else if (selectedTab == TAB_TICKETS) {
      descriptionId = R.string.swf_store_header_tickets;
    }
    else if (selectedTab == TAB_POWERUP) {
      descriptionId = R.string.swf_store_header_power_up;
    }

    mInventoryBarView.setStoreTabDescription(getResources().getString(descriptionId));
  }

  // ************************************
  // IncentivizedAdDelegate methods.
  // ************************************

  // This gets called by the ad after it's been loaded.
  @Override
  public void onAdUpdated(String slotName) {
    // Reloading the store touches views, so the refresh is posted to the UI thread. It re-runs
    // processCoinPacks so a newly loaded ad can add its row.
    ThreadUtils.runOnUiThread(new RefreshAdapterRunnable(this));
  }

  @Override
  public void onDisplayedAd(String slotName) {
  }

  // This gets called after showing the offer failed.
  @Override
  public void onFailedToDisplayAd(String slotName) {
    // If an offer cannot be displayed, the whole store activity is closed via finishFragment.
    finishFragment();
  }

  @Override
  public void onDismissedAd(String slotName, boolean rewardOffered) {
    // Token ad (true) or ticket ad (false)?
    boolean giveWalletReward = false;
    IncentivizedAd ad = null;

    // The ad is identified by slot name. Only the ticket slot selects the ticket ad; any other
    // slot, including a null one, is treated as the token ad and sets giveWalletReward.
    if (mIncentivizedTicketAd != null && slotName != null && slotName.equalsIgnoreCase(ScrambleApplication.getAdManager().getAdColonyW2ETicketsSlotName())) {
      ad = mIncentivizedTicketAd;
    }
    else {
      ad = mIncentivizedTokenAd;
      giveWalletReward = true;
    }

    // Logs completion and the reward amount, or a skip, before the UI handling below.
    if (rewardOffered) {
      Services.getAnalytics().trackCount(
          ZtCounter.FLOWS,
          ZtKingdom.W2E,
          ZtPhylum.AD_COMPLETED,
          ZtClass.TOKEN_STORE);
      Services.getAnalytics().trackCount(
          ZtCounter.FLOWS,
          ZtKingdom.W2E,
          giveWalletReward ? ZtPhylum.TOKENS_GIVEN : ZtPhylum.TICKETS_GIVEN,
          ZtClass.TOKEN_STORE,
          null,
          null,
          SWFAdManager.getIncentivizedRewardQuantity(ad));
    }
    else {
      Services.getAnalytics().trackCount(
          ZtCounter.FLOWS,
          ZtKingdom.W2E,
          ZtPhylum.AD_SKIPPED,
          ZtClass.TOKEN_STORE);
    }

    // When live, the reward dialog shows right away (type 0 for tokens, 1 for tickets) and the
    // used ad is replaced. When not live, only a granted reward is parked in the static fields for
    // onResume, and the ad is not rebuilt here.
    if (isFragmentLive()) {
      if (rewardOffered) {
        SWFAdManager.showRewardGrantedDialog(this, ad, giveWalletReward ? 0 : 1);
      }
      if (giveWalletReward) {
        prepareAnotherTokenWatchToEarnAd();
      }
      else {
        prepareAnotherTicketWatchToEarnAd();
      }
    }
    else {
      // Hold onto the reward ad info
      if (rewardOffered) {
        mRewardType = giveWalletReward ? 0 : 1;
        mRewardAd = ad;
      }
    }
  }

  @Override
  public float getVolumeForAd(String slotName) {

    WFUserPreferences prefs = ManagerRegistry.getUserCenter().getUserPreferences();
    // Ad audio follows the louder of the user's music and sound-effect volumes, scaled down by
    // 100. For example, music 40 and effects 75 give 0.75.
    float volume = Math.max(prefs.getMusicVolume(), prefs.getSoundEffectsVolume()) / 100.0f;

    return volume;
  }

  @Override
  public void onClickedAd(String slotName) {
    // nothing to be done here
  }

  /**
   * Holds the fragment explicitly instead of being an inner class, and forwards taps to
   * onTryAgainButtonClicked.
   */
  static class TryAgainClickListener implements View.OnClickListener {
    final SWFStoreFragment fragment;

    TryAgainClickListener(SWFStoreFragment fragment) {
      this.fragment = fragment;
    }

    public void onClick(View view) {
      this.fragment.onTryAgainButtonClicked();
    }
  }

  /**
   * Fetch errors are ignored, so the banner keeps whatever visibility it already had. On success
   * the cached image is loaded from the result's local path and shown, provided the fragment is
   * live and a banner view exists.
   */
  static class BannerImageCallback implements WFCallback<WFRemoteContentResult> {
    final SWFStoreFragment fragment;

    BannerImageCallback(SWFStoreFragment fragment) {
      this.fragment = fragment;
    }
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {

    }

    public void onComplete(WFRemoteContentResult result) {
      if(this.fragment.isFragmentLive() && this.fragment.mBannerImageView != null) {
        this.fragment.mBannerImageView.setVisibility(View.VISIBLE);
        this.fragment.mBannerImageView.setImageBitmap(Services.getImageCache().getOrLoad(result.getLocalPath()));
      }
    }
  }

  /**
   * Receives the package fetch on the UI thread. The rows are filled before the loading panel is
   * hidden, so the list becomes visible already populated. After the fragment stops being live,
   * both success and error are dropped.
   */
  static class StorePackagesCallback implements WFCallback<List<StorePackage>> {
    final SWFStoreFragment fragment;

    StorePackagesCallback(SWFStoreFragment fragment) {
      this.fragment = fragment;
    }
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
      if(this.fragment.isFragmentLive()) this.fragment.showLoadingError();
    }

    public void onComplete(List<StorePackage> storePackages) {
      if(this.fragment.isFragmentLive()) {
        this.fragment.processCoinPacks(storePackages);
        this.fragment.hideLoadingDialog();
      }
    }
  }

  /**
   * Lower storePriority sorts first, and null rows sort after everything. For example, priorities
   * 2 and 5 give 2 - 5 = -3, so the priority-2 package comes first. Both rows must carry a store
   * package, which is why the watch-to-earn row is added only after sorting.
   */
  static final class AscendingPriorityComparator implements Comparator<StorePackageRowData> {
    public int compare(StorePackageRowData package1, StorePackageRowData package2) {
      return package1 == null && package2 == null ?
          0 :
          (package1 == null ?
              1 :
              (package2 == null ?
                  -1 :
                  package1.mStorePackage.storePriority - package2.mStorePackage.storePriority));
    }
  }

  /**
   * Used by onAdUpdated to run refreshAdapterData on the UI thread.
   */
  static class RefreshAdapterRunnable implements Runnable {
    final SWFStoreFragment fragment;

    RefreshAdapterRunnable(SWFStoreFragment fragment) {
      this.fragment = fragment;
    }

    public void run() {
      this.fragment.refreshAdapterData();
    }
  }

  static class SWFStoreClickListener implements AdapterView.OnItemClickListener {
    final SWFStoreFragment fragment;

    SWFStoreClickListener(SWFStoreFragment fragment) {
      this.fragment = fragment;
    }

    /**
     * The position comes from the list's own adapter, which is the header wrapper when headers
     * exist, so header offsets are already handled by getItem. The item is passed on to
     * onItemSelected as a StorePackageRowData.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
      ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
      StorePackageRowData rowData = (StorePackageRowData) adapter.getItem(pos);
      this.fragment.onItemSelected(rowData);
    }
  }

  static class TabPagerAdapter extends PagerAdapter {
    final SWFStoreFragment fragment;

    TabPagerAdapter(SWFStoreFragment fragment) {
      this.fragment = fragment;
    }

    /**
     * Pager positions 0 and 1 map to the token and ticket lists. Every other position gets the
     * power-up list. The same pre-built ListView object is returned as the page key, which
     * isViewFromObject compares by identity.
     */
    public Object instantiateItem(ViewGroup container, int position) {
      ListView listView;
      if(position == 0) {
        listView = this.fragment.mTokenListView;
      } else if(position == 1) {
        listView = this.fragment.mTicketsListView;
      } else {
        listView = this.fragment.mPowerUpListView;
      }

      container.addView(listView);
      return listView;
    }

    public void destroyItem(ViewGroup container, int position, Object view) {
      container.removeView((View)view);
    }

    /**
     * Fixed at three pages, matching mTotalTabs and the TAB_ constants.
     */
    public int getCount() {
      return 3;
    }

    public boolean isViewFromObject(View view, Object object) {
      return view == (View)object;
    }

    /**
     * Tab labels follow the same position mapping as instantiateItem, with every position above 1
     * labelled as power-ups.
     */
    public CharSequence getPageTitle(int position) {
      return position == 0 ?
          this.fragment.getResources().getString(R.string.swf_store_tab_tokens) :
          (position == 1 ?
              this.fragment.getResources().getString(R.string.swf_store_tab_tickets) :
              this.fragment.getResources().getString(R.string.swf_store_tab_power_ups));
    }
  }
}
