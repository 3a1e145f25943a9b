/*
 * Runs the main tabbed screen: a view pager with four pages (games list, tournaments, user
 * profile, friends navigator), driven by a tab strip placed in the action bar. setupActionBar
 * binds the strip and pager to TabPagerAdapter, which records each page fragment it creates by
 * position so the activity can reach it later. The activity hears page changes through the strip,
 * sends analytics for them and tells each page fragment whether it is now current.
 * GameListFragment calls back through the listener methods to switch tabs or open other screens,
 * and mTransitioning blocks a second launch until onResume clears it. New intents and links are
 * handed on to the games list fragment, and tab-switch flags in their extras pick a page.
 */
package com.meldelix.scramble.ui.gamelist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.astuetz.viewpager.extensions.PagerSlidingTabStrip.DrawableProvider;
import com.astuetz.viewpager.extensions.PagerSlidingTabStrip.DrawableProvider.DrawablePosition;
import com.sessionm.api.SessionM;
import com.meldelix.scramble.GooglePlusHelper;
import com.meldelix.scramble.ManagerRegistry;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshOptions;
import com.meldelix.scramble.PushIntentHelper;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.astuetz.viewpager.extensions.PagerSlidingTabStrip.TabClickListener;
import com.astuetz.viewpager.extensions.PagerSlidingTabStrip.TabDrawable;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.datamodel.ScrambleUserPreferences;
import com.meldelix.scramble.events.ChallengeFriendEvent;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.ads.AdBannerViewManager;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.base.WFBaseFragmentListener;
import com.meldelix.scramble.ui.common.OnTabClickedListener;
import com.meldelix.scramble.ui.common.TermsOfServiceActivity;
import com.meldelix.scramble.ui.custom.GameListViewPager;
import com.meldelix.scramble.ui.friendsnavigator.FriendsNavigatorActivity;
import com.meldelix.scramble.ui.friendsnavigator.FriendsNavigatorFragment;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.gamelist.GameListFragmentListener;
import com.meldelix.scramble.ui.general.RateMePopupDialogHelper;
import com.meldelix.scramble.ui.launch.MainActivity;
import com.meldelix.scramble.ui.launch.MainActivity.LaunchAction;
import com.meldelix.scramble.ui.launch.MainActivity.WordStreakLinkAction;
import com.meldelix.scramble.ui.starterpack.StarterPackManager.DisplayReason;
import com.meldelix.scramble.ui.store.MiniTokenStoreActivity;
import com.meldelix.scramble.ui.store.MiniTokenStoreFragment.MiniTokenStoreType;
import com.meldelix.scramble.ui.store.SWFStoreActivity;
import com.meldelix.scramble.ui.tournaments.TournamentTablesFragment;
import com.meldelix.scramble.ui.userprofile.UserProfileFragment;
import com.meldelix.sdk.mobileads.util.IntentHelper;

import java.util.HashMap;
import java.util.Map;
import de.greenrobot.event.EventBus;

/**
 * Receives page changes for itself and acts as the navigation target for the games list fragment
 * through the listener interfaces.
 */
public class GameListActivity
	extends BaseActivity
	implements OnPageChangeListener, WFBaseFragmentListener, GameListFragmentListener
{
	/**
	 * Query parameters must equal this text exactly, so a value such as "TRUE" or "1" leaves the
	 * flag unset.
	 */
	private static final String VALUE_TRUE = "true";
	/**
	 * Extra read in onNewIntent to jump to the tournaments tab; CREATE_GAME_FLAG is checked first,
	 * so it wins when both are set.
	 */
	public static final String TOURNAMENTS_FLAG = "tournaments_flag";
	public static final String CREATE_GAME_FLAG = "create_game_flag";
	private PullToRefreshAttacher mPullToRefreshAttacher;
	/**
	 * Key in the TOURNAMENT_EXPERIMENT_PREFS file; missing means true, and it becomes false after
	 * the badged tournaments icon has been counted once.
	 */
	public static final String SHOULD_TRACK_BADGE = "ShouldTrackBadge";
	public static final String TOURNAMENT_EXPERIMENT_PREFS = "TournamentExperimentPrefs";
	/**
	 * Rewritten by TabPagerAdapter.getDrawable each time the tournaments icon is built, and read
	 * in onPageSelected to count a click on the badged icon.
	 */
	boolean mTournamentIconIsBadged = false;

	/**
	 * Page positions shared by the adapter, the icon lookup, the analytics and the tab switches;
	 * each must be a distinct value from 0 to NUMBER_TABS - 1.
	 */
	public static int GAMELIST_TAB = 0;
	public static int TOURNAMENTS_TAB = 1;
	public static int USER_PROFILE_TAB = 2;
	public static int FRIENDS_NAVIGATOR_TAB = 3;

	/**
	 * Also used as the offscreen page limit, so all four pages stay alive and the adapter keeps a
	 * reference to each one.
	 */
	public static final int NUMBER_TABS = 4;
	protected TabPagerAdapter mTabAdapter;
	private AdBannerViewManager mAdBannerInstanceManager;
	protected PagerSlidingTabStrip mTabs;
	/**
	 * Set to true just before this activity launches another screen or finishes, so repeated taps
	 * do nothing; cleared in onResume, and in showWebsite when the browser does not open.
	 */
	protected boolean mTransitioning;
	/**
	 * True from the start of a drag until the pager is idle again; chooses between swipe and click
	 * analytics, and onPageSelected clears it after each selection.
	 */
	protected boolean mPagerDidSwipe = false;
	/**
	 * True while the tournament-tab first-time hint is still unshown; the first move to any tab
	 * other than the games list dismisses the games list hint and clears this.
	 */
	protected boolean mFTUEPagerSwipeNotify;
	protected GameListViewPager mPager;
	/**
	 * One-shot analytics value set by showTournaments and used up by the next tournaments
	 * selection in onPageSelected.
	 */
	protected ZtPhylum mPagerOverridePhylum;
	/**
	 * Stays false until the first onGameCenterRefresh, and gates the SessionM resume and pause
	 * calls.
	 */
	protected boolean mExperimentsAvailable = false;

	@Override
	public PullToRefreshAttacher getPullToRefreshAttacher()
	{
		return mPullToRefreshAttacher;
	}

	@Override
	protected int getActivityLayoutId()
	{
		return R.layout.game_list_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Push tracking runs only on first creation, so a recreated activity does not count the
		// same intent again; the timestamp is in whole seconds.
		super.onCreate(savedInstanceState);

		// Only track if first creation
		if(savedInstanceState == null)
		{
			// Keep track of scheduled push notifications.
			PushIntentHelper.trackScheduled(getIntent(), System.currentTimeMillis() / 1000);
		}

		// The layout must be set before the ad container and pager lookups that follow.
		setContentView(getActivityLayoutId());

		ViewGroup adContainerView = (ViewGroup) findViewById(R.id.ad_banner_container);
		mAdBannerInstanceManager = new AdBannerViewManager(adContainerView, ZtPhylum.NORMAL);

		PullToRefreshOptions refreshOptions = new PullToRefreshOptions();
		refreshOptions.layoutId = R.layout.pull_to_refresh_header;
		refreshOptions.headerTransformer = new GameListHeaderTransformer();
		// Exposed through getPullToRefreshAttacher so page fragments can share this one
		// pull-to-refresh header.
		mPullToRefreshAttacher = PullToRefreshAttacher.attach(this, refreshOptions);

		ManagerRegistry.getUserCenter().updateCurrentUserLocale();

		loadInitialFragment();

		ScrambleUserPreferences up = ManagerRegistry.getNotificationManager().getUserPreferences();
		// Inverse of the stored preference: the hint is still pending if the tournament tab hint
		// was never shown.
		mFTUEPagerSwipeNotify = !up.getFTUETournamentTabInGamesListShown();

		// Schedule notifications as needed here.
		ManagerRegistry.getGameCenter().scheduleDay1LocalNotification(false, false);

		ScrambleApplication.getInstance().registerInstallReferrer();

		up.markTimeSinceLoginWithStarterPack();

		ScrambleApplication.getInstance().showAds(this);

		// Only ChallengeFriendEvent is subscribed; it is delivered on the main thread to
		// onEventMainThread and unsubscribed in onDestroy.
		EventBus.getDefault().register(this, ChallengeFriendEvent.class);
	}
	
	/**
	 * Jumps to the games list without animation; mPager is assigned in setupActionBar.
	 */
	public void onEventMainThread(ChallengeFriendEvent event)
	{
		mPager.setCurrentItem(GAMELIST_TAB, false);
	}

	@Override
	protected void loadInitialFragment()
	{
		// no need to load the initial fragment unless we aren't using a pager
	}

	/**
	 * Builds the custom action bar holding the tab strip, then binds the strip to the pager and
	 * adapter.
	 */
	@Override
	protected void setupActionBar()
	{
		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent; its layout comes from being set as the action bar's custom
		// view.
		View actionBar = inflater.inflate(R.layout.game_list_action_bar, null);

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
		getSupportActionBar().setCustomView(actionBar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		mTabs = (PagerSlidingTabStrip) actionBar.findViewById(R.id.tabs);
		mTabs.setShouldExpand(true);
		mTabs.setDividerColorResource(R.color.tab_divider);
		mTabs.setTabBackground(getResources().getColor(R.color.transparent));
		mTabs.setIndicatorColor(getResources().getColor(R.color.tab_indicator));
		mTabs.setIndicatorBottomMargin(0);
		mTabs.setDividerPadding(0);
		mTabs.setTabPaddingLeftRight(UiUtils.dpToPx(this, 10));
		mTabs.setIndicatorHeight(UiUtils.dpToPx(this, 3));
		mTabs.setOnTabClickedListener(new PageTabClickListener());

		mPager = (GameListViewPager) findViewById(R.id.pager);
		mTabAdapter = new TabPagerAdapter(getSupportFragmentManager());

		// The pager binding only runs when the layout contains a pager view.
		if(mPager != null)
		{
			mPager.setOffscreenPageLimit(NUMBER_TABS);
			mPager.setAdapter(mTabAdapter);
			mTabs.setViewPager(mPager);
			// 4dp converted to pixels for the current screen density, e.g. 8px at density 2.0.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
					.getDisplayMetrics());
			mPager.setPageMargin(padding);

			// Page events come through the tab strip, which is bound to the pager, so
			// onPageSelected and the scroll callbacks reach this activity.
			mTabs.setOnPageChangeListener(this);
		}

		// The custom view's parent is cast to Toolbar and its padding and insets are zeroed so the
		// tabs span the full width.
		Toolbar parent = (Toolbar) actionBar.getParent();
		parent.setPadding(0, 0, 0, 0);
		parent.setContentInsetsAbsolute(0, 0);
	}

	/**
	 * Builds a GameListFragment whose arguments come from the launch intent. A missing GAME_ID
	 * becomes -1. URI query parameters can only turn flags on, never off: extra
	 * FROM_NOTIFICATION=false with a URI ending "?FROM_NOTIFICATION=true" yields true. A category
	 * found in the URI replaces the one from the extras.
	 */
	@Override
	protected GameListFragment newFragment()
	{
		Intent startingIntent = getIntent();

		long gameId = startingIntent.getLongExtra("GAME_ID", -1);
		boolean fromNotification = startingIntent.getBooleanExtra("FROM_NOTIFICATION", false);
		boolean fromChatNotification = startingIntent.getBooleanExtra("FROM_CHAT_NOTIFICATION", false);
		boolean fromMoveNotification = startingIntent.getBooleanExtra("FROM_MOVE_NOTIFICATION", false);
		boolean fromWidget = startingIntent.getBooleanExtra("FROM_WIDGET", false);
		boolean fromNudge = startingIntent.getBooleanExtra("FROM_NUDGE", false);
		boolean fromLocalNotification = startingIntent.getBooleanExtra("FROM_LOCAL_NOTIFICATION", false);
		String localNotificationCategory = startingIntent.getStringExtra("FROM_LOCAL_NOTIFICATION_CATEGORY");

		// If we launch from a uri, then extract all the params that we are interested in
		Uri startingUri = startingIntent.getData();
		if(startingUri != null)
		{
			if(VALUE_TRUE.equals(startingUri.getQueryParameter("FROM_NOTIFICATION")))
			{
				fromNotification = true;
			}

			if(VALUE_TRUE.equals(startingUri.getQueryParameter("FROM_LOCAL_NOTIFICATION")))
			{
				fromLocalNotification = true;
			}

			String localNotificationCategoryUri = startingUri.getQueryParameter("FROM_LOCAL_NOTIFICATION_CATEGORY");
			if(localNotificationCategoryUri != null)
			{
				localNotificationCategory = localNotificationCategoryUri;
			}
		}

		Bundle args = new Bundle();
		args.putLong("GAME_ID", gameId);
		args.putBoolean("FROM_NOTIFICATION", fromNotification);
		args.putBoolean("FROM_CHAT_NOTIFICATION", fromChatNotification);
		args.putBoolean("FROM_MOVE_NOTIFICATION", fromMoveNotification);
		args.putBoolean("FROM_WIDGET", fromWidget);
		args.putBoolean("FROM_NUDGE", fromNudge);
		args.putBoolean("FROM_LOCAL_NOTIFICATION", fromLocalNotification);
		args.putString("FROM_LOCAL_NOTIFICATION_CATEGORY", localNotificationCategory);

		GameListFragment thisFragment = new GameListFragment();
		thisFragment.setArguments(args);

		return thisFragment;
	}

	/**
	 * Same conversion as newFragment, but it also copies CHAT_DEFER and FROM_PN_BLAST and returns
	 * the bundle instead of a fragment. The string entries may be null when absent.
	 */
	public static Bundle convertIntentExtrasToArguments(Intent intent)
	{
		long gameId = intent.getLongExtra("GAME_ID", -1);
		boolean fromNotification = intent.getBooleanExtra("FROM_NOTIFICATION", false);
		boolean fromChatNotification = intent.getBooleanExtra("FROM_CHAT_NOTIFICATION", false);
		boolean fromMoveNotification = intent.getBooleanExtra("FROM_MOVE_NOTIFICATION", false);
		boolean fromWidget = intent.getBooleanExtra("FROM_WIDGET", false);
		boolean fromNudge = intent.getBooleanExtra("FROM_NUDGE", false);
		boolean fromLocalNotification = intent.getBooleanExtra("FROM_LOCAL_NOTIFICATION", false);
		boolean chatDefer = intent.getBooleanExtra("CHAT_DEFER", false);
		String pnBlast = intent.getStringExtra("FROM_PN_BLAST");
		String localNotificationCategory = intent.getStringExtra("FROM_LOCAL_NOTIFICATION_CATEGORY");

		// If we launch from a uri, then extract all the params that we are interested in
		Uri startingUri = intent.getData();
		if(startingUri != null)
		{
			if("true".equals(startingUri.getQueryParameter("FROM_NOTIFICATION")))
			{
				fromNotification = true;
			}
			if("true".equals(startingUri.getQueryParameter("FROM_LOCAL_NOTIFICATION")))
			{
				fromLocalNotification = true;
			}

			String localNotificationCategoryUri = startingUri.getQueryParameter("FROM_LOCAL_NOTIFICATION_CATEGORY");
			if(localNotificationCategoryUri != null)
			{
				localNotificationCategory = localNotificationCategoryUri;
			}
		}

		Bundle args = new Bundle();
		args.putLong("GAME_ID", gameId);
		args.putBoolean("FROM_NOTIFICATION", fromNotification);
		args.putBoolean("FROM_CHAT_NOTIFICATION", fromChatNotification);
		args.putBoolean("FROM_MOVE_NOTIFICATION", fromMoveNotification);
		args.putBoolean("FROM_WIDGET", fromWidget);
		args.putBoolean("FROM_NUDGE", fromNudge);
		args.putBoolean("FROM_LOCAL_NOTIFICATION", fromLocalNotification);
		args.putBoolean("CHAT_DEFER", chatDefer);
		args.putString("FROM_PN_BLAST", pnBlast);
		args.putString("FROM_LOCAL_NOTIFICATION_CATEGORY", localNotificationCategory);

		return args;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Coming back to this screen re-enables the navigation methods that were blocked while
		// another screen was launched.
		mTransitioning = false;

		// gamelist experiments run off SessionM
		if(mExperimentsAvailable)
		{
			if(ScrambleAppConfig.isSessionMActive())
			{
				SessionM.getInstance().onActivityResume(this);
			}
		}
		// Rebuilds the tournaments icon so the badge reflects whether a spin is currently
		// available.
		updateTabSlider();
		// The false argument here differs from the true passed in onGameCenterRefresh.
		mAdBannerInstanceManager.startOrStopBannerAdView(this, false);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// gamelist experiments run off SessionM
		if(mExperimentsAvailable)
		{
			if(ScrambleAppConfig.isSessionMActive())
			{
				SessionM.getInstance().onActivityPause(this);
			}
		}
		// Mirrors onResume: SessionM pause only when experiments were enabled, then the banner ad
		// is paused.
		mAdBannerInstanceManager.pauseAd();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mAdBannerInstanceManager.destroy();
		// Cleared after super.onDestroy; updateTabSlider uses mTabs and must not run after this.
		mTabs = null;
		// unregister in onDestroy to prevent a leak
		EventBus.getDefault().unregister(this, ChallengeFriendEvent.class);
	}

	/**
	 * A word-streak link decides which query key marks a launch action, and such links skip push
	 * tracking. Notification intents and launch links go to the games list fragment; failing both,
	 * an intent may ask for the rate-me popup. Tab-switch extras are then applied regardless.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		Uri linkUri = intent.getData();
		boolean isWordStreakLink = MainActivity.isWordStreakLink(linkUri);
		// Keep track of scheduled push notifications
		if(!isWordStreakLink)
		{
			PushIntentHelper.trackScheduled(intent, System.currentTimeMillis() / 1000);
		}

		// Example: a non-word-streak link carrying the LaunchAction key as a query parameter
		// counts as a launch, even without the FROM_NOTIFICATION extra.
		boolean hasLaunchParam = (linkUri != null) && (linkUri.getQueryParameter(isWordStreakLink ? WordStreakLinkAction.getKey()
				: LaunchAction.getKey()) != null);
		if(intent.getBooleanExtra("FROM_NOTIFICATION", false) || hasLaunchParam)
		{
			GameListFragment gamelistFragment = (GameListFragment) findFragmentByClass(GameListFragment.class);
			if(gamelistFragment == null)
			{
				// So as long as the GamelistFragment is the root fragment this probably can't happen, but just in case...
				gamelistFragment = (GameListFragment) getRootFragment();
			}
			// Check for a null value to be absolutely sure of no crash
			if(gamelistFragment != null)
			{
				gamelistFragment.handleOnNewIntent(intent, isWordStreakLink);
			}
		}
		else if(intent.getBooleanExtra("rateMePopup", false))
		{
			RateMePopupDialogHelper.showPopupIfNecessary(this);
		}

		// CREATE_GAME_FLAG opens friends navigator and takes precedence over TOURNAMENTS_FLAG;
		// both switch without animation.
		Bundle extras = intent.getExtras();
		if(extras != null)
		{
			if(extras.getBoolean(CREATE_GAME_FLAG, false))
			{
				mPager.setCurrentItem(FRIENDS_NAVIGATOR_TAB, false);
			}
			else if(extras.getBoolean(TOURNAMENTS_FLAG, false))
			{
				mPager.setCurrentItem(TOURNAMENTS_TAB, false);
			}
		}
	}

	/**
	 * Sends results to their handler by request code. 1005 matches the request sent by
	 * showTermsOfService. Result codes 2 to 5 of request 2000 each select an action on the games
	 * list or the pager. 21000 to 21003 go to the billing helper when there is one. 21004 logs out
	 * the Google user only on result 10001.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Can be null when no games list fragment is on top. Each branch that uses it checks for that.
		GameListFragment gameList = (GameListFragment) getTopFragment(GameListFragment.class);
		switch(requestCode)
		{
			case 10:
			{
				// Request 10 is offered to the profile manager first and reaches the base class
				// only if that manager does not recognize it.
				boolean recognizedRequest = ManagerRegistry.getProfileManager().handleActivityResult(requestCode, resultCode, data);
				if(!recognizedRequest)
				{
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
			break;

			case 1005:
				if(gameList != null)
				{
					gameList.onTermsOfServiceResult(resultCode);
				}
				break;

			case 2000:
				if(resultCode == 2)
				{
					if(gameList != null)
					{
						gameList.onCreateSmartMatch();
					}
				}
				else if(resultCode == 3)
				{
					if(gameList != null)
					{
						gameList.onLeaderboardShowCreateDropDown();
					}
				}
				else if(resultCode == 4)
				{
					mPager.setCurrentItem(FRIENDS_NAVIGATOR_TAB, true);
				}
				else if(resultCode == 5)
				{
					// No fragment is passed; showRecentOpponents does not use its argument.
					showRecentOpponents(null);
				}

				break;

			case 21000:
			case 21001:
			case 21002:
			case 21003:
				GooglePlusHelper billingHelper = ScrambleApplication.getInstance().getBillingHelper();
				if(billingHelper != null)
				{
					billingHelper.onActivityResult(requestCode, resultCode, data);
				}
				break;

			case 21004:
				if(resultCode == 10001)
				{
					ManagerRegistry.getUserCenter().logoutGoogleUser();
				}
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Finishes at most once while a transition is pending.
	 */
	@Override
	public void onClose(GameListFragment gameList)
	{
		if(!mTransitioning)
		{
			mTransitioning = true;
			finish();
		}
	}

	@Override
	public void showGameListFragment()
	{
		mPager.setCurrentItem(GAMELIST_TAB, true);
	}

	/**
	 * Starts the game screen with no extras, once per transition.
	 */
	@Override
	public void showGame(GameListFragment gameList)
	{
		if(!mTransitioning)
		{
			mTransitioning = true;
			Intent intent = new Intent(this, ScrambleGameActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void showStore(GameListFragment gameList)
	{
		// Not guarded by mTransitioning, so repeated taps can open the store more than once.
		startActivity(SWFStoreActivity.getStoreIntent(this, 0, SWFStoreActivity.StoreSource.GamesList, GameMode.RegularScramble));
	}

	/**
	 * Makes the tab strip refresh the tournaments tab, whose icon comes from
	 * TabPagerAdapter.getDrawable.
	 */
	public void updateTabSlider()
	{
		mTabs.refreshTab(TOURNAMENTS_TAB);
	}

	/**
	 * If the browser launch returns false or throws, the flag is cleared again so the user can
	 * retry.
	 */
	@Override
	public void showWebsite(GameListFragment gameList, String url)
	{
		if(!mTransitioning)
		{
			mTransitioning = true;
			try
			{
				if(!IntentHelper.launchBrowser(this, url))
				{
					mTransitioning = false;
				}
			}
			catch(Exception e)
			{
				mTransitioning = false;
			}

		}
	}

	/**
	 * Opens the upgrade URL from getUpgradeUrl(true); if starting that activity throws, it retries
	 * with getUpgradeUrl(false).
	 */
	@Override
	public void showForcedUpgrade(GameListFragment gameList)
	{
		if(!mTransitioning)
		{
			mTransitioning = true;
			try
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ScrambleApplication.getInstance().getUpgradeUrl(true))));
			}
			catch(Exception e)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ScrambleApplication.getInstance().getUpgradeUrl(false))));
			}
		}
	}

	/**
	 * Request code 1005 brings the result back to GameListFragment.onTermsOfServiceResult through
	 * onActivityResult.
	 */
	@Override
	public void showTermsOfService(GameListFragment gameList)
	{
		if(!mTransitioning)
		{
			mTransitioning = true;

			Intent intent = new Intent(this, TermsOfServiceActivity.class);
			startActivityForResult(intent, 1005);
		}
	}

	@Override
	public void showUserSearch(GameListFragment gameList)
	{
		if(!mTransitioning)
		{
			mTransitioning = true;
			Intent intent = new Intent(this, FriendsNavigatorActivity.class);
			intent.putExtra("show_invitable_friends", false);
			intent.putExtra("is_search", true);
			// Taps create a game directly unless the app config asks for the profile to be shown
			// first.
			intent.putExtra("create_game_on_click", !ScrambleAppConfig.showProfileOnCreateGame());
			startActivity(intent);
		}
	}

	@Override
	public void showRecentOpponents(GameListFragment gameList)
	{
		if(!mTransitioning)
		{
			mTransitioning = true;
			Intent intent = new Intent(this, FriendsNavigatorActivity.class);
			intent.putExtra("show_invitable_friends", true);
			// The opponent type travels as an enum ordinal, so the receiver must decode it with
			// the same enum order.
			intent.putExtra("opponent_type", FriendsNavigatorFragment.OpponentType.Friends.ordinal());
			intent.putExtra("create_game_on_click", !ScrambleAppConfig.showProfileOnCreateGame());
			startActivity(intent);
		}
	}

	/**
	 * The settling state leaves the flag unchanged, so a drag that settles on a new page still
	 * counts as a swipe when onPageSelected runs.
	 */
	@Override
	public void onPageScrollStateChanged(int state)
	{
		if(state == ViewPager.SCROLL_STATE_IDLE)
		{
			mPagerDidSwipe = false;
		}
		else if(state == ViewPager.SCROLL_STATE_DRAGGING)
		{
			mPagerDidSwipe = true;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	/**
	 * Records which tab was reached and how, dismisses the games list hint on the first move away,
	 * then tells each page fragment found whether it is now current.
	 */
	@Override
	public void onPageSelected(int position)
	{
		if(position == FRIENDS_NAVIGATOR_TAB)
		{
			zTrackPageSelection(ZtKingdom.NAVIGATOR);
		}
		else if(position == GAMELIST_TAB)
		{
			zTrackPageSelection(ZtKingdom.GAMES_LIST);
		}
		else if(position == USER_PROFILE_TAB)
		{
			zTrackPageSelection(ZtKingdom.MY_PROFILE);
		}
		else if(position == TOURNAMENTS_TAB)
		{
			// For tournaments, a showTournaments override wins over swipe or click; e.g. after
			// showTournaments this records CLICK_GAMESLIST rather than CLICK_MAIN_NAV.
			ZtPhylum kingdom = mPagerDidSwipe ? ZtPhylum.SWIPE_MAIN_NAV : ZtPhylum.CLICK_MAIN_NAV;
			if(mTournamentIconIsBadged)
			{
				Services.getAnalytics().count(ZtCounter.NOTIFICATION, ZtKingdom.TOURNAMENTS,
						ZtPhylum.BADGE, ZtClass.DAILY_SPINNER, ZtFamily.CLICK);
			}

			if(mPagerOverridePhylum != null)
			{
				kingdom = mPagerOverridePhylum;
				mPagerOverridePhylum = null;
			}

			Services.getAnalytics().count(ZtCounter.FLOWS, ZtKingdom.TOURNAMENTS, kingdom);

		}

		// Cleared here so the next selection, such as a tap, is not counted as a swipe.
		mPagerDidSwipe = false;

		if(mFTUEPagerSwipeNotify && position != GAMELIST_TAB)
		{
			// The hint is dismissed on the games list fragment held by the adapter, and only once,
			// because the flag is cleared below.
			BaseFragment currentTabFragment = this.mTabAdapter.getFragment(GAMELIST_TAB);
			if(currentTabFragment instanceof GameListFragment)
			{
				final GameListFragment gameListFragment = (GameListFragment) currentTabFragment;
				gameListFragment.dismissFTUEGameList();
			}
			mFTUEPagerSwipeNotify = false;
		}

		// Attempt to synchronously update fragment, will not necessarily always change fragment
		GameListFragment gameListFragment = (GameListFragment) findFragmentByClass(GameListFragment.class);
		if(gameListFragment != null)
		{
			gameListFragment.setCurrentFragment(position == GAMELIST_TAB);
		}

		TournamentTablesFragment tournamentTablesFragment = (TournamentTablesFragment) findFragmentByClass(TournamentTablesFragment.class);
		if(tournamentTablesFragment != null)
		{
			tournamentTablesFragment.setCurrentFragment(position == TOURNAMENTS_TAB);
		}

		FriendsNavigatorFragment friendsFragment = (FriendsNavigatorFragment) findFragmentByClass(FriendsNavigatorFragment.class);
		if(friendsFragment != null)
		{
			friendsFragment.setCurrentFragment(position == FRIENDS_NAVIGATOR_TAB);
		}

		UserProfileFragment userProfileFragment = (UserProfileFragment) findFragmentByClass(UserProfileFragment.class);
		if(userProfileFragment != null)
		{
			userProfileFragment.setCurrentFragment(position == USER_PROFILE_TAB);
		}
	}

	/**
	 * Switches to tournaments and asks that fragment to open the spinner dialog, but only when the
	 * adapter already holds it.
	 */
	@Override
	public void showTournamentSpinner(GameListFragment gameList)
	{
		mPager.setCurrentItem(TOURNAMENTS_TAB, true);

		BaseFragment tournamentFragment = this.mTabAdapter.getFragment(TOURNAMENTS_TAB);
		if(tournamentFragment != null && tournamentFragment instanceof TournamentTablesFragment)
		{
			((TournamentTablesFragment) tournamentFragment).autoShowSpinnerDialog(true);
		}
	}

	/**
	 * The override is set only when the page will actually change, so onPageSelected fires and
	 * uses it up instead of applying it to a later selection.
	 */
	@Override
	public void showTournaments(GameListFragment gameList)
	{
		if(this.mPager.getCurrentItem() != TOURNAMENTS_TAB)
		{
			this.mPagerOverridePhylum = ZtPhylum.CLICK_GAMESLIST;
			this.mPager.setCurrentItem(TOURNAMENTS_TAB, true);
		}
	}

	/**
	 * Checks mTransitioning but does not set it, because switching tabs launches no other screen.
	 */
	@Override
	public void showGameCreate(GameListFragment gameList)
	{
		if(!mTransitioning)
		{
			if(mPager != null)
			{
				mPager.setCurrentItem(FRIENDS_NAVIGATOR_TAB);
			}
		}
	}

	@Override
	public void showUserProfile(GameListFragment gameList)
	{
		if(!mTransitioning)
		{
			if(mPager != null)
			{
				mPager.setCurrentItem(USER_PROFILE_TAB);
			}
		}
	}

	/**
	 * The first refresh enables experiments and performs the SessionM resume that onResume skipped
	 * while they were off. Every refresh then re-shows ads, starts the banner and rebuilds the
	 * tournaments icon.
	 */
	@Override
	public void onGameCenterRefresh()
	{
		// gamelist experiments run off SessionM
		if(!mExperimentsAvailable)
		{
			mExperimentsAvailable = true;
			if(ScrambleAppConfig.isSessionMActive())
			{
				SessionM.getInstance().onActivityResume(this);
			}
		}

		ScrambleApplication.getInstance().showAds(this);
		mAdBannerInstanceManager.startOrStopBannerAdView(this, true);
		updateTabSlider();
	}

	/**
	 * Offers the starter pack first; the mini token store opens only when no starter pack was
	 * shown.
	 */
	public void showMiniTokenStore(GameMode gamemode)
	{
		if(!ManagerRegistry.getStarterPackManager().checkAndShowStarterPack(this, DisplayReason.OUT_OF_ENERGY))
		{
			startActivity(MiniTokenStoreActivity.getMiniStoreIntent(this, null, MiniTokenStoreType.GenericOOT, gamemode));
		}
	}

	/**
	 * Creates the fragment for each tab position and supplies the tab icons. getFragment returns
	 * null for any position whose fragment was not created through getItem or has been destroyed.
	 */
	public class TabPagerAdapter
		extends FragmentPagerAdapter
		implements DrawableProvider
	{
		// keep track of instantiated fragments by tab position
		private final Map<Integer, BaseFragment> mPageReferenceMap = new HashMap<Integer, BaseFragment>();

		public TabPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			BaseFragment thisFragment = null;

			if(position == GAMELIST_TAB)
			{
				thisFragment = new GameListFragment();
			}
			else if(position == FRIENDS_NAVIGATOR_TAB)
			{
				thisFragment = FriendsNavigatorFragment.newInstance(FriendsNavigatorFragment.OpponentType.CurrentUser, -1, null, null, null,
						null, null, null, -1, false, false, true, "friends_navigator");
			} // FRIENDS NAVIGATOR
			else if(position == USER_PROFILE_TAB)
			{
				thisFragment = UserProfileFragment.newInstance(-1, null, null, false, false, null, true);
			} // USER PROFILE
			else if(position == TOURNAMENTS_TAB)
			{
				thisFragment = new TournamentTablesFragment();
			}

			// store the fragment for later reference
			mPageReferenceMap.put(position, thisFragment);

			return thisFragment;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			// With an offscreen limit of NUMBER_TABS this rarely runs, but it stops the map
			// holding a destroyed page.
			mPageReferenceMap.remove(position);

		}

		public BaseFragment getFragment(int key)
		{
			return mPageReferenceMap.get(key);
		}

		@Override
		public int getCount()
		{
			return NUMBER_TABS;
		}

		/**
		 * Besides choosing the icon, the tournaments case sets mTournamentIconIsBadged and may
		 * record a one-time analytics event, so every icon refresh has these side effects.
		 */
		@Override
		public TabDrawable getDrawable(int position)
		{
			// Stays 0 for a position that matches no tab.
			int drawableResource = 0;

			if(position == GAMELIST_TAB)
			{
				drawableResource = R.drawable.tab_game_list;
			}
			else if(position == FRIENDS_NAVIGATOR_TAB)
			{
				drawableResource = R.drawable.tab_friends;
			}
			else if(position == USER_PROFILE_TAB)
			{
				drawableResource = R.drawable.tab_user_stats;
			}
			else if(position == TOURNAMENTS_TAB)
			{
				// The badge needs both an available spin and a completed first-time sync.
				if(ManagerRegistry.getUserCenter().hasSpin()
						&& ManagerRegistry.getNotificationManager().getUserPreferences().isFirstTimeSyncCompleted())
				{
					drawableResource = R.drawable.tab_tournaments_badged;
					mTournamentIconIsBadged = true;
					// We want to track showing a badged icon once and only once
					// Use a flag in SharedPreferences to mark whether or not we've tracked showing the badge before
					SharedPreferences tournamentPrefs = getSharedPreferences(TOURNAMENT_EXPERIMENT_PREFS, MODE_PRIVATE);
					if(tournamentPrefs.getBoolean(SHOULD_TRACK_BADGE, true))
					{
						// If we've never seen/tracked the badge, then track that we saw it
						Services.getAnalytics().count(ZtCounter.NOTIFICATION, ZtKingdom.TOURNAMENTS,
								ZtPhylum.BADGE, ZtClass.DAILY_SPINNER, ZtFamily.VIEW);
						// Update the flag to indicate that we've since seen the badge
						SharedPreferences.Editor editor = tournamentPrefs.edit();
						editor.putBoolean(SHOULD_TRACK_BADGE, false);
						// commit writes synchronously, so the once-only flag is saved before the
						// method returns.
						editor.commit();
					}
				}
				else
				{
					drawableResource = R.drawable.tab_tournaments;
					mTournamentIconIsBadged = false;
				}
			}

			return new TabDrawable(drawableResource, DrawablePosition.LEFT);
		}

	}

	/**
	 * Reads mPagerDidSwipe before onPageSelected clears it, giving SWIPE after a drag and CLICK
	 * otherwise.
	 */
	private void zTrackPageSelection(ZtKingdom whichPage)
	{
		Services.getAnalytics().count(ZtCounter.FLOWS, whichPage,
				this.mPagerDidSwipe ? ZtPhylum.SWIPE : ZtPhylum.CLICK);
	}

	/**
	 * Sends tab taps to the fragment at the tapped index, passing the page currently shown, and
	 * asks that fragment whether taps on its tab should be ignored.
	 */
	class PageTabClickListener
		implements TabClickListener
	{
		@Override
		public void onTabClicked(int tabIndex)
		{
			BaseFragment fragment = mTabAdapter.getFragment(tabIndex);
			if(fragment instanceof OnTabClickedListener)
			{
				((OnTabClickedListener) fragment).onTabClicked(mPager.getCurrentItem(), tabIndex);
			}
		}

		@Override
		public boolean isSuppressingTabClicks(int tabIndex)
		{
			BaseFragment fragment = mTabAdapter.getFragment(tabIndex);
			// A position with no fragment yet never suppresses taps.
			return fragment != null ? fragment.isSuppressingNavigationClicks() : false;
		}
	}

	/**
	 * Lets callers turn the first-move hint dismissal in onPageSelected on or off.
	 */
	public void setFtuePagerSwipeNotify(boolean ftuePagerSwipeNotify)
	{
		this.mFTUEPagerSwipeNotify = ftuePagerSwipeNotify;
	}

	/**
	 * From any other tab, back returns to the games list. On the games list the fragment may
	 * consume it, and only otherwise does the default back handling run.
	 */
	@Override
	public void onBackPressed()
	{
		if(mPager != null && mPager.getCurrentItem() != GAMELIST_TAB)
		{
			mPager.setCurrentItem(GAMELIST_TAB, true);
		}
		else
		{
			GameListFragment gamelistFragment = (GameListFragment) findFragmentByClass(GameListFragment.class);
			if(gamelistFragment == null || !gamelistFragment.onBackPressed())
			{
				super.onBackPressed();
			}
		}
	}
}
