/*
 * Builds the game list screen: a RelativeLayout that inflates its layout, wires a CellAdapter to
 * itself as cell data source and action handler, and turns the data source's game lists into rows.
 * refresh(true) rebuilds two parallel lists of cell types and backgrounds section by section. It
 * records the first row of each section so getGame and getSuggestedFriend can map adapter rows
 * back to data-source indices. Adapter actions are logged and passed to the delegate, and
 * updateAds with resume/pause/destroy drives the ad view's lifecycle. setDataSource must be called
 * before refresh or any data-source lookup, since those read it with no null check.
 */
package com.meldelix.wfframework.ui.gameslist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.ButtonIcon;
import com.meldelix.scramble.CellBackground;
import com.meldelix.scramble.SocialNetworks;
import com.meldelix.scramble.PlayerInfo;
import com.meldelix.scramble.PromoType;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.SuggestedFriend;
import com.meldelix.scramble.XPromoItem;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.CellAdapter;
import com.meldelix.scramble.GameListCellDataSource;
import com.meldelix.scramble.GameListActions;
import com.meldelix.scramble.GameListViewAdListener;
import com.meldelix.scramble.RefreshRunnable;
import com.meldelix.scramble.NewsObserver;
import com.meldelix.scramble.GameRowClickListener;
import com.meldelix.scramble.ItemLongClickListener;
import com.meldelix.scramble.DismissNewsClickListener;
import com.meldelix.scramble.RightBarButtonClickListener;
import com.meldelix.scramble.AdapterObserver;
import com.meldelix.scramble.GameListAdapterObserver;
import com.meldelix.scramble.DashboardClickListener;
import com.meldelix.scramble.DashboardItemClickListener;
import com.meldelix.scramble.DataState;
import com.meldelix.scramble.GameListDataSource;
import com.meldelix.scramble.GameListDelegate;
import com.meldelix.scramble.CellType;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.NewsViewObserver;
import com.meldelix.scramble.Logger;
import com.meldelix.scramble.AdConfig;
import com.meldelix.scramble.AdViewManager;
import com.meldelix.scramble.TrackingEvent;
import com.meldelix.scramble.EventType;
import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.BitmapCache;
import com.meldelix.scramble.FacebookManager;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.AppUtils;
import com.meldelix.scramble.FrameworkPlayerManager;
import com.meldelix.scramble.FrameworkFeatureFlags;
import com.meldelix.toybox.ads.ui.AdView;
import com.meldelix.wfframework.ui.general.ActivityHeader;
import com.meldelix.wfframework.ui.newsticker.NewsView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameListView extends RelativeLayout implements GameListCellDataSource, GameListActions
{

	/**
	 * Receives user actions forwarded from this view; most callbacks check it for null before
	 * forwarding, but reloadGamesRequested and onViewAllGames call it directly.
	 */
	private GameListDelegate delegate;
	private GameListDataSource dataSource;

	private List<CellType> cellTypes = new ArrayList<CellType>();
	private List<CellBackground> cellBackgrounds = new ArrayList<CellBackground>();

	private CellAdapter adapter = null;
	private ListView gamesListView;
	private ActivityHeader header;
	private NewsView newsView;
	private Button dismissNewsButton;

	private AdView adView;
	private boolean adShown = false;

	/**
	 * Row index of the first game cell in each section, or -1 when that section was not built;
	 * getGame and getSuggestedFriend subtract these to get the index into the data source's list.
	 */
	private int yourMovesStartIndex = -1;
	private int suggestedFriendsStartIndex = -1;
	private int theirMovesStartIndex = -1;
	private int gameOverStartIndex = -1;

	/**
	 * Created on the first refresh with the dashboard flag on and rebuilt on every later one;
	 * getDashboardViews returns null until then.
	 */
	private List<View> dashboardViews;

	/**
	 * Field initializers run after the superclass constructor and before init(), so these
	 * listeners already exist when init attaches them.
	 */
	private NewsViewObserver newsViewObserver = new NewsObserver(this);
	private final AdapterView.OnItemClickListener itemClickListener = new GameRowClickListener(this);
	private final AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
	private View.OnClickListener dismissNewsClickListener = new DismissNewsClickListener(this);
	private final View.OnClickListener rightBarButtonClickListener = new RightBarButtonClickListener(this);
	private final AdapterObserver adapterObserver = new GameListAdapterObserver(this);

	private static final String TAG = GameListView.class.getName();

	/**
	 * Promo type and id seen on the previous refresh, compared so the xpromo "viewed" event fires
	 * only when the promo changes.
	 */
	private String lastPromoId;
	private PromoType lastPromoType;


	/**
	 * Static accessors that expose private fields to the helper listener and runnable classes that
	 * receive this view.
	 */
	public static Button getDismissNewsButton(GameListView gameListActivity) {
		return gameListActivity.dismissNewsButton;
	}

	public static ListView getGamesListView(GameListView gameListActivity) {
		return gameListActivity.gamesListView;
	}

	public static CellAdapter getAdapter(GameListView gameListActivity) {
		return gameListActivity.adapter;
	}

	public static GameListDelegate getDelegate(GameListView gameListActivity) {
		return gameListActivity.delegate;
	}

	public static ActivityHeader getHeader(GameListView gameListActivity) {
		return gameListActivity.header;
	}

	public static NewsView getNewsView(GameListView gameListActivity) {
		return gameListActivity.newsView;
	}


	/**
	 * Background chosen for the row during the last rebuild; List.get throws if position is not
	 * below getCellCount().
	 */
	@Override
	public final CellBackground getCell(int position)
	{
		return this.cellBackgrounds.get(position);
	}


	/**
	 * Every constructor runs init() so the layout is inflated and wired however the view is
	 * created.
	 */
	public GameListView(Context context)
	{
		super(context);
		init();
	}


	public GameListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}


	public GameListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}


	/**
	 * Layout inflated by init(); a replacement layout must contain the list_games, news_panel,
	 * header and dismiss_news_web_view ids, because init looks them up and calls methods on them.
	 */
	public int getLayoutResource()
	{
		return R.layout.wffwk_game_list;
	}


	/**
	 * init() passes this to the header, so overriding it hides or shows the right bar button.
	 */
	public boolean isRightBarButtonVisible()
	{
		return true;
	}


	/**
	 * Inflation must come first so findViewById can reach the children. The adapter is fully
	 * configured before it is set on the list.
	 */
	private void init()
	{
		LayoutInflater.from(getContext()).inflate(getLayoutResource(), this);

		// Setup the list rendering controller
		adapter = createAdapter();
		adapter.setCellDataSource((GameListCellDataSource)this);
		adapter.setActions((GameListActions)this);
		adapter.setObserver(this.adapterObserver);

		gamesListView = ((ListView)findViewById(R.id.list_games));

		// A divider height of 0 makes rows sit directly against each other, leaving separation to
		// the cell backgrounds.
		gamesListView.setDividerHeight(0);

		gamesListView.setOnItemClickListener(this.itemClickListener);
		gamesListView.setOnItemLongClickListener(this.itemLongClickListener);
		gamesListView.setAdapter(adapter);

		// Setup news view
		newsView = (NewsView)findViewById(R.id.news_panel);
		newsView.setNewsViewObserver(newsViewObserver);

		String newsUrl = AppUtils.buildUrl(getContext(), AppUtils.getNewsUrl(getContext()));
		String defaultUrl = AppUtils.buildUrl(getContext(), AppUtils.getDefaultNewsUrl(getContext()));
		newsView.setNewsUrls(newsUrl, defaultUrl);

		// Setup navigation view
		header = (ActivityHeader)findViewById(R.id.header);
		header.setActivityIndicatorVisible(false);

		dismissNewsButton = (Button)findViewById(R.id.dismiss_news_web_view);
		// The dismiss button starts hidden. Its ARGB color has alpha 0x88, so what is behind it
		// stays partly visible.
		dismissNewsButton.setVisibility(View.GONE);
		dismissNewsButton.setOnClickListener(dismissNewsClickListener);
		dismissNewsButton.setBackgroundColor(0x88000000);

		header.setRightBarButtonVisible(isRightBarButtonVisible());
		header.setOnRightBarButtonClickListener(rightBarButtonClickListener);
		ConfirmDialogFragment.setButtonIcon(getContext(), header, R.id.header_button_right, ButtonIcon.CreateGameBarButton);
	}


	/**
	 * Overridable factory called once from init(); the result is then bound to this view as data
	 * source, action handler and observer.
	 */
	public CellAdapter createAdapter()
	{
		return new CellAdapter(getContext());
	}


	public final void refresh(boolean dataChanged) {
		if (dataChanged) {
			// Get current games lists list
			final List<WFGame> yourMoveGames = dataSource.getYourMoveGames();
			final List<WFGame> theirMoveGames = dataSource.getTheirMoveGames();
			final List<WFGame> gameOverGames = dataSource.getGameOverGames();

			// Clear all game data
			cellTypes.clear();
			cellBackgrounds.clear();
			// Indices are reset so a section skipped in this rebuild cannot keep an offset from
			// the previous one.
			yourMovesStartIndex = -1;
			suggestedFriendsStartIndex = -1;
			theirMovesStartIndex = -1;
			gameOverStartIndex = -1;

			GameListDataSource dataSource = this.dataSource;
			dataSource.isDataLoaded();

			// Add create game header to the beginning of the list if this is the first time for this account
			if(this.dataSource.getDataState() == DataState.FirstCell) {
				addCell(CellType.CreateGameHeader, null);
			}

			// Add header for visually separate sections
			addCell(CellType.YourMoveHeader, null);

			// A promo cell takes the FirstLeftTab background, so cells that follow it use Middle.
			// For example, with a promo and WithinYourTurn, the CreateGameHeader gets Middle and
			// the first your-move game is not rounded.
			if(this.dataSource.getCustomServerInfo() != null) {
				PromoType currentPromoType = this.dataSource.getCustomServerInfo().promoType;
				// Defaults to "" so equals() below works when there is no promo. Because
				// lastPromoId starts null, the first promo seen always counts as new.
				String currentPromoId = "";
				if(this.dataSource.getCustomServerInfo().promo != null) {
					currentPromoId = this.dataSource.getCustomServerInfo().promo.id;
				}

				// fire an analytics event each time a new xpromo cell is seen
				if((currentPromoType == PromoType.XPROMO_OFFER || currentPromoType == PromoType.XPROMO_REWARD) && (currentPromoType != lastPromoType || !currentPromoId.equals(lastPromoId))) {
					TrackingEvent e = new TrackingEvent(EventType.Count);
					e.page = "flows";
					e.section = "gamelist_custom_cell";
					e.link = "viewed";
					e.gameLogic = currentPromoId;
					e.send();
				}
				lastPromoType = currentPromoType;
				lastPromoId = currentPromoId;

				addCell(CellType.CustomDialogHeader, CellBackground.MenuCellBackground_FirstLeftTab);
			}
			if (this.dataSource.getDataState() == DataState.WithinYourTurn) {
				addCell(CellType.CreateGameHeader, (this.dataSource.getCustomServerInfo() != null) ? CellBackground.MenuCellBackground_Middle : CellBackground.MenuCellBackground_FirstLeftTab);
			}

			// Display your moves
			yourMovesStartIndex = getCellCount();
			// Your-move cells use left tabs and are not closed at the bottom, because button cells
			// follow. They are marked as preceded when a promo or in-turn header sits above them.
			int count = addGameCells(yourMoveGames, true, false, (this.dataSource.getCustomServerInfo() != null) || (this.dataSource.getDataState() == DataState.WithinYourTurn));

			// Display placeholder cell if needed
			if (count == 0 && this.dataSource.getDataState() != DataState.WithinYourTurn) {
				addCell((theirMoveGames.isEmpty()) ? CellType.Welcome : CellType.WaitingForMoves, (this.dataSource.getCustomServerInfo() == null) ? CellBackground.MenuCellBackground_FirstLeftTab : CellBackground.MenuCellBackground_Middle);
			}

			// Display suggested friends cells if the suggested friends api is available
			if (FacebookManager.getInstance().isLoggedIn() && AppUtils.areSuggestionsEnabled()) {
				// The start index is set only when Facebook is logged in and suggestions are
				// enabled. One row is added per suggested friend, and the data is fetched later
				// through getSuggestedFriend.
				suggestedFriendsStartIndex = getCellCount();
				for(int i = 0; i < dataSource.getSuggestedFriendsCount(); i++) {
					addCell(CellType.SuggestedFriend, CellBackground.MenuCellBackground_Middle);
				}
			}

			// The type stored here is the button that gets the closing Last background. Settings
			// wins when visible because it is added after the social buttons. Otherwise Twitter,
			// which is only added when enabled, or else Facebook.
			CellType firstButtonType = SocialNetworks.isTwitterEnabled()
									   ? CellType.TwitterButton
									   : CellType.FacebookButton;

			if (dataSource.isSettingsButtonVisible()) {
				firstButtonType = CellType.SettingsButton;
			}
			// Facebook gets the closing Last background only when it is the final button, for
			// example when Twitter is disabled and settings are hidden. The ConnectDashboard
			// variant is used when a dashboard row follows.
			CellBackground facebookBackground = CellBackground.MenuCellBackground_Middle;
			if (firstButtonType == CellType.FacebookButton) {
				facebookBackground = FrameworkFeatureFlags.dashboardEnabled
									 ? CellBackground.MenuCellBackground_Last_ConnectDashboard
									 : CellBackground.MenuCellBackground_Last;
			}

			// Add twitter wall
			if (dataSource.isSocialMediaCellVisible()) {
				// When the social media cell is visible and Twitter is enabled, one SocialMedia
				// row replaces both social buttons.
				if (SocialNetworks.isTwitterEnabled()) {
					addCell(CellType.SocialMedia, CellBackground.MenuCellBackground_SocialMedia);
				} else {
					addCell(CellType.FacebookButton, facebookBackground);
				}
			} else {
				addCell(CellType.FacebookButton, facebookBackground);

				// The Twitter button goes after Facebook and closes the block only when settings
				// are hidden.
				if (SocialNetworks.isTwitterEnabled()) {
					CellBackground background = CellBackground.MenuCellBackground_Middle;
					if (firstButtonType == CellType.TwitterButton) {
						background = FrameworkFeatureFlags.dashboardEnabled
									 ? CellBackground.MenuCellBackground_Last_ConnectDashboard
									 : CellBackground.MenuCellBackground_Last;
					}
					addCell(CellType.TwitterButton, background);
				}
			}

			// Add the settings button if needed
			if (dataSource.isSettingsButtonVisible()) {
				CellBackground background = CellBackground.MenuCellBackground_Middle;
				if (firstButtonType == CellType.SettingsButton) {
					background = FrameworkFeatureFlags.dashboardEnabled
								 ? CellBackground.MenuCellBackground_Last_ConnectDashboard
								 : CellBackground.MenuCellBackground_Last;
				}
				addCell(CellType.SettingsButton, background);
			}

			// Add the dashboard
			if (FrameworkFeatureFlags.dashboardEnabled) {
				// The list is cleared and refilled on every rebuild: two promo slots, then
				// dashboard buttons for actions 0 and 1. A null or empty list gives two loading
				// cells, one item gives the item plus a loading cell, and two or more items add
				// them all. For example, one item yields [item, loading, button0, button1].
				if (dashboardViews == null) {
					dashboardViews = new ArrayList<View>();
				}
				dashboardViews.clear();

				List<XPromoItem> items = FrameworkPlayerManager.getInstance().getXPromoItems();

				if (items != null) {
					switch (items.size()) {
					case 0:
						dashboardViews.add(createDashboardLoadingCell());
						dashboardViews.add(createDashboardLoadingCell());
						break;
					case 1:
						addDashboardCells(items);
						dashboardViews.add(createDashboardLoadingCell());
						break;
					default:
						addDashboardCells(items);
					}
				} else {
					dashboardViews.add(createDashboardLoadingCell());
					dashboardViews.add(createDashboardLoadingCell());
				}

				dashboardViews.add(createDashboardButton(0));
				dashboardViews.add(createDashboardButton(1));


				// The whole dashboard is a single row; the adapter gets its views through
				// getDashboardViews.
				addCell(CellType.Dashboard, CellBackground.MenuCellBackground_DashboardLast);
			}

			// Add header for visually separate sections
			if (!theirMoveGames.isEmpty()) {
				addCell(CellType.TheirMoveHeader, null);
				// Display their moves
				theirMovesStartIndex = getCellCount();
				// Their-move cells use right tabs and close the last cell.
				count = addGameCells(theirMoveGames, false, true, false);
			} else {
				theirMovesStartIndex = -1;
				count = 0;
			}

			// Add header for visually separate sections
			if (!gameOverGames.isEmpty()) {
				addCell(CellType.GameOverHeader, null);
				gameOverStartIndex = getCellCount();
				// Game-over cells use left tabs only when the their-move section added games;
				// otherwise count is 0 and they use right tabs.
				addGameCells(gameOverGames, count != 0, true, false);
			} else {
				gameOverStartIndex = -1;
			}

			// The content is done, add the rest of the cells
			if (!containsCellType(CellType.CreateGameHeader) || dataSource.alwaysShowCreateGame()) {
				addCell(CellType.CreateGame, null);
			}
			addCell(CellType.Copyright, null);

			// Refresh the view
			adapter.notifyDataSetChanged();

		}
		else {
			gamesListView.invalidateViews();
		}
	}

// Ads management

	private static boolean isAdsEnabled() {
		return ScrambleAppConfig.shouldShowAds();
	}

	/**
	 * Each of these ad lifecycle calls does nothing when ads are disabled or no ad view has been
	 * created.
	 */
	public final void resumeAds() {
		if (isAdsEnabled() && adView != null) {
			adView.resumeAd();
		}
	}

	public final void pauseAds() {
		if (isAdsEnabled() && adView != null) {
			adView.pauseAd();
		}
	}

	public final void destroyAds() {
		if (isAdsEnabled() && adView != null) {
			adView.destroyAd();
		}
	}

	/**
	 * adShown records whether an ad view currently exists. Enabling ads creates, loads and adds
	 * the view to ad_container once. Disabling pauses and destroys it, detaches it only if it is
	 * still a child of that container, and drops the reference. Repeated calls in the same state
	 * change nothing.
	 */
	public final void updateAds() {
		// only create/release the ad view if the ads state has changed
		if (isAdsEnabled()) {
			if (!adShown) {
				AdConfig config = AppUtils.getAdConfig(getContext());
				GameListViewAdListener listener = new GameListViewAdListener(this);

				adView = AdViewManager.getInstance().createAdView(getContext(), config, listener);
				adView.loadAd();
				FrameLayout adContainer = (FrameLayout)findViewById(R.id.ad_container);
				adContainer.addView(adView);
			}
			adShown = true;
		} else {
			if (adShown) {
				if (adView != null) {
					adView.pauseAd();
					adView.destroyAd();

					FrameLayout adContainer = (FrameLayout)findViewById(R.id.ad_container);

					if (adContainer != null && adView.getParent() == adContainer) {
						adContainer.removeView(adView);
					}
				}
				adView = null;
			}
			adShown = false;
		}
	}

	/**
	 * The news view decides for itself whether a reload is needed.
	 */
	public final void refreshNews() {
		newsView.refreshIfStale();
	}

	public final void showActivityIndicator() {
		header.setActivityIndicatorVisible(true);
	}

	public final void hideActivityIndicator() {
		header.setActivityIndicatorVisible(false);
	}

	/**
	 * Asks the adapter to reload; it does not rebuild the cell lists, which only refresh(true)
	 * does.
	 */
	public final void reloadGames() {
		adapter.reload();
	}

	public void setDelegate(GameListDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Must be set before refresh, getGame or any dashboard building, all of which dereference it.
	 */
	public void setDataSource(GameListDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public final GameListDataSource getDataSource() {
		return dataSource;
	}

// GameListActions Implementation

	@Override
	public final void onCreateGameClicked() {
		// Logs and tracks the tap even when there is no delegate to forward it to.
		Analytics.getInstance().logAction("game_action: game_list: create_game_button");
		Analytics.getInstance().trackCount("flows", "game_creation", "create_game_button", null, null, "1");
		if (delegate != null) {
			delegate.onCreateGameClicked();
		}
	}

	@Override
	public final void onGameDeleted(long gameId) {
		// While the adapter is busy, a delete is ignored entirely: nothing is logged or forwarded.
		if(!adapter.isBusy()) {
			Analytics.getInstance().logAction("game_action: old_games: deleted");
			if (delegate != null) {
				delegate.onGameDeleted(gameId);
			}
		}
	}

	@Override
	public final void onHelpClicked() {
		Analytics.getInstance().logAction("game_action: game_list: help");
		if (delegate != null) {
			delegate.onHelpClicked();
		}
	}

	@Override
	public final void onLogoTapped() {
		Analytics.getInstance().logAction("game_action: tapped_logo");
		if (delegate != null) {
			// A logo tap reaches the delegate as a request for build details.
			delegate.onBuildDetailsClicked();
		}
	}

	@Override
	public final void onNewsPanelClosed() {
		if (delegate != null) {
			delegate.onNewsPanelClosed();
		}
	}

	@Override
	public final void onLoadingStarted() {
		if (delegate != null) {
			delegate.onLoadingStarted();
		}
	}

	@Override
	public final void onLoadingFinished() {
		// Reported to the delegate as onRefreshFinished.
		if (delegate != null) {
			delegate.onRefreshFinished();
		}
	}

	/**
	 * Sole way rows are added, so the type and background lists always stay the same length.
	 */
	private void addCell(CellType type, CellBackground background) {
		cellTypes.add(type);
		cellBackgrounds.add(background);
	}

	private boolean containsCellType(CellType type) {
		return cellTypes.contains(type);
	}

	/**
	 * Returns games.size() even when some games map to Hidden and add no row, or 0 for an empty
	 * list. With three games, right tabs, closeLast and no preceding cell, the backgrounds are
	 * FirstRightTab, Middle, Last. A single game gives OnlyRightTab, or Last when hasPrecedingCell
	 * is true.
	 */
	private int addGameCells(List<WFGame> games, boolean leftTab, boolean closeLast, boolean hasPrecedingCell) {
		boolean empty;

		if (!games.isEmpty()) { // Items exist or 1 item previously existed
			int index = 0;
			for (WFGame game : games) {
				boolean first = index == 0;
				boolean last = index == games.size() - 1;

				// Override first cell if a list already exists
				if (first && hasPrecedingCell) {
					first = false;
				}

				// Setup cell highlighting
				CellBackground background = CellBackground.MenuCellBackground_Middle;
				if (last && first && closeLast) { // Only item, close up
					background = leftTab ? CellBackground.MenuCellBackground_OnlyLeftTab : CellBackground.MenuCellBackground_OnlyRightTab;
				} else if (first) { // First cell, possibly make round
					background = leftTab ? CellBackground.MenuCellBackground_FirstLeftTab : CellBackground.MenuCellBackground_FirstRightTab;
				} else if (last && closeLast) { // Last cell, close up
					background = CellBackground.MenuCellBackground_Last;
				}

				// Setup cell content
				CellType cellType = CellType.Hidden;

				// States not listed, HIDDEN and UNKNOWN keep the Hidden type, and no row is added
				// for them.
				switch(game.getDisplayState())
				{
				case MOVE_USER:
					cellType = CellType.YourMoveGame;
					break;
				case MOVE_OPPONENT:
					cellType = CellType.TheirMoveGame;
					break;
				case DRAW:
					cellType = CellType.YouTiedGame;
					break;
				case WON_USER:
				case RESIGNED_OPPONENT:
					cellType = CellType.YouBeatGame;
					break;
				case OUT_OF_SYNC:
					cellType = CellType.OOSGame;
					break;
				case MATCHMAKING:
					cellType = CellType.YourMoveSearchingGame;
					break;
				case WON_OPPONENT:
				case RESIGNED_USER:
					cellType = CellType.BeatYouGame;
					break;
				case INVITE_DECLINED_USER:
					// A declined invite shows as declined by the opponent or declined by the user,
					// depending on the game's own flag.
					cellType = game.isDeclinedByOpponent() ? CellType.DeclinedYouGame : CellType.YouDeclinedGame;
					break;
				case HIDDEN:
				case UNKNOWN:
					cellType = CellType.Hidden;
				}

				if(cellType != CellType.Hidden) {
					addCell(cellType, background);
				}
				index++;
			}
			empty = false;
		} else {
			empty = true;
		}

		return (!empty) ? games.size() : 0;
	}


	// GameListCellDataSource

	@Override
	public final WFGame getGame(int row)
	{
		WFGame ret_obj;
		// A row belongs to a section when it lies in [start, start + count). For example, with
		// yourMovesStartIndex 2 and three games, rows 2 to 4 map to your-move indices 0 to 2. Rows
		// outside every section return null after a debug log.
		if (row>=yourMovesStartIndex && row<yourMovesStartIndex+dataSource.getYourMovesCount())
		{
			ret_obj = dataSource.getYourMoveGame(row-yourMovesStartIndex);
		}
		else if (row>=theirMovesStartIndex && row<theirMovesStartIndex+dataSource.getTheirMovesCount())
		{
			ret_obj = dataSource.getTheirMoveGame(row-theirMovesStartIndex);
		}
		else if (row>=gameOverStartIndex && row<gameOverStartIndex+dataSource.getGameOverCount())
		{
			ret_obj = dataSource.getGameOverGame(row-gameOverStartIndex);
		}
		else
		{
			ret_obj = null;
			Logger.d(TAG, "Unable to get game at position=" + row +
						 " YourMovesStartingIndex=" + yourMovesStartIndex +
						 " NumberOfYourMoveGames=" + dataSource.getYourMovesCount() +
						 " TheirMovesStartingIndex=" + theirMovesStartIndex +
						 " NumberOfTheirMoveGames=" + dataSource.getTheirMovesCount() +
						 " GameOverStartingIndex=" + gameOverStartIndex +
						 " NumberOfGameOverGames=" + dataSource.getGameOverCount());
		}
		return ret_obj;
	}

	/**
	 * Each item's label is the first word of its name, with its badge count and a click listener
	 * that carries the item. The view is tagged with the id and the full item. A cached bitmap
	 * replaces the button background; if none is cached, the layout's default background stays.
	 */
	private void addDashboardCells(List<XPromoItem> items) {
		for (int i = 0; i < items.size(); i++) {
			XPromoItem item = items.get(i);
			View dashboardItem = createDashboardItem(
				createFirstWord(item.name),
				item.badgeCount,
				new DashboardClickListener(this, item));

			dashboardItem.setTag(item.id);
			dashboardItem.setTag(R.id.tag_xpromo_detail, item);

			if (item.imageName != null) {
				BitmapCache xpromoImageCache = BitmapCache.getInstance(getContext());
				Bitmap xpromoBitmap = xpromoImageCache.getCached(AppUtils.getXPromoImageDirectory() +
						File.separator + item.imageName + AppUtils.getXPromoImageExtension());
				if (xpromoBitmap != null) {
					View button = dashboardItem.findViewById(R.id.dashboard_button);
					button.setBackgroundDrawable(new BitmapDrawable(xpromoBitmap));
				}
			}

			dashboardViews.add(dashboardItem);
		}
	}

	/**
	 * Splits on single whitespace characters. "Word Game" gives "Word" and null gives "". Text
	 * made only of whitespace splits into an empty array, so the length check returns "".
	 */
	private String createFirstWord(String text)
	{
		String words[];

		if (text == null)
			return "";

		words = text.split("\\s");

		if (words.length > 0)
			return words[0];

		return "";
	}

	/**
	 * The item itself is built with a badge of 0, which hides its own badge. A positive count from
	 * the data source is applied to the button through ConfirmDialogFragment.setBadge instead.
	 */
	private View createDashboardButton(final int action) {
		View dashboardItem = createDashboardItem(
			dataSource.getDashboardButtonText(action),
			0,
			new DashboardItemClickListener(this, action)
		);
		int badgeCount = dataSource.getDashboardBadgeCount(action);
		if (badgeCount > 0) {
			ConfirmDialogFragment.setBadge(getContext(), dashboardItem, R.id.dashboard_button, null, badgeCount);
		}
		return dashboardItem;
	}

	/**
	 * Uses the same layout as a real item but shows the progress bar. The button is made INVISIBLE
	 * rather than GONE, so the cell keeps its size.
	 */
	private View createDashboardLoadingCell() {
		View dashboardItem = LayoutInflater.from(getContext()).inflate(
				R.layout.wffwk_game_list_cell_dashboard_item, null);

		ProgressBar progress = (ProgressBar)dashboardItem.findViewById(R.id.xpromo_progress);
		Button button = (Button)dashboardItem.findViewById(R.id.dashboard_button);

		progress.setVisibility(View.VISIBLE);
		button.setVisibility(View.INVISIBLE);

		return dashboardItem;
	}

	/**
	 * A null text leaves the layout's default label. The color is a resource id from the data
	 * source. The badge shows the number only when it is above 0.
	 */
	private View createDashboardItem(final String text, final int numberPending, final OnClickListener listener) {
		View dashboardItem = LayoutInflater.from(getContext()).inflate(
			R.layout.wffwk_game_list_cell_dashboard_item, null);

		if (text != null)
		{
			TextView buttonText = (TextView)dashboardItem.findViewById(R.id.dashboard_button_text);
			buttonText.setText(text);
 			buttonText.setTextColor(getContext().getResources().getColor(dataSource.getDashboardTextColor()));
		}

		Button button = (Button)dashboardItem.findViewById(R.id.dashboard_button);
		button.setOnClickListener(listener);

		TextView badge = (TextView)dashboardItem.findViewById(R.id.xpromo_badge);
		badge.setText(String.valueOf(numberPending));
		badge.setVisibility(numberPending > 0 ? View.VISIBLE : View.GONE);

		return dashboardItem;
	}

	@Override
	public final boolean hasTheirMoveCell()
	{
		// Based on the rows built by the last refresh(true), not on the data source's current
		// lists.
		return containsCellType(CellType.TheirMoveGame);
	}

	@Override
	public final CellType getCellType(int row)
	{
		return cellTypes.get(row);
	}

	@Override
	public final int getCellCount()
	{
		return cellTypes.size();
	}

	@Override
	public final boolean isGameDismissable(WFGame game)
	{
		return dataSource.canPerformAction(game);
	}

	@Override
	public final String getUserId()
	{
		return dataSource.getUserId();
	}

	@Override
	public final String getGameTitle(WFGame game) {
		return dataSource.getGameTitle(game);
	}

	@Override
	public final String getGameSubtitle(WFGame game) {
		return dataSource.getGameStatus(game);
	}


	@Override
	public final PlayerInfo getPlayerInfo() {
		return dataSource.getCustomServerInfo();
	}

	@Override
	public final boolean canRematch(WFGame game) {
		return dataSource.canRematch(game);
	}

	@Override
	public final String getPlayerName() {
		return dataSource.getPlayerName();
	}

	@Override
	public final String getPlayerId() {
		return dataSource.getPlayerId();
	}

	@Override
	public final List<View> getDashboardViews() {
		return dashboardViews;
	}

	@Override
	public final void reloadGamesRequested() {
		// Pull-to-refresh goes to the delegate as onPullToRefresh.
		delegate.onPullToRefresh();
	}

	@Override
	public final boolean isDataLoaded() {
		return dataSource.isDataLoaded();
	}

	@Override
	public final boolean isBusy() {
		GameListDataSource dataSource = this.dataSource;
		// Always reports not busy, whatever the data source's state.
		return false;
	}

	@Override
	public final SuggestedFriend getSuggestedFriend(int row)
	{
		SuggestedFriend ret_obj;
		// Maps the row with the same range check as getGame, using the suggested-friends start
		// index and the data source's friend count.
		if (row >= suggestedFriendsStartIndex && row < suggestedFriendsStartIndex + dataSource.getSuggestedFriendsCount())
		{
			ret_obj = dataSource.getSuggestedFriend(row - suggestedFriendsStartIndex);
		}
		else
		{
			ret_obj = null;
			Logger.d(TAG, "Unable to get game at position=" + row
					 + " SuggestedFriendsStartingIndex=" + suggestedFriendsStartIndex
					 + " NumberOfSuggestedFriends" + dataSource.getSuggestedFriendsCount());
		}
		return ret_obj;
	}

	@Override
	public final void onViewAllGames() {
		delegate.onViewAllGames();
	}

	/**
	 * Returns at once; RefreshRunnable runs later on the UI thread, once the view's message queue
	 * reaches it.
	 */
	public final void runDeferredRefresh() {
		// defer the refresh until the view's message queue gets to it
		post(new RefreshRunnable(this));
	}

}
