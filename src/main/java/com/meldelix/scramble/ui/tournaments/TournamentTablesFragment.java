/*
 * Shows the tournament home screen: a header with the user's level progress and next rewards, a
 * ticket bar, and a list of tournament tables that unlock as the user's level rises. refreshData
 * pulls the tables from the tournament center and sets the two level fields that the adapter uses
 * to enable rows. unlockNewTournament then scrolls to the first newly reachable table, animates
 * it, and stores the new unlock level. Table taps go through onTournamentClicked, which offers a
 * spin, opens the mini ticket store or joins a tournament, depending on tickets. A two-step
 * first-time guide leads the user through a spin and into the first table, and a maintenance
 * overlay blocks taps on tables, header and ticket bar while tournaments are unavailable or no
 * user exists.
 */
package com.meldelix.scramble.ui.tournaments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.AlphaModifier;
import com.meldelix.scramble.ParticleSystem;
import com.meldelix.scramble.ScaleModifier;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.ScrambleGameCenter;
import com.meldelix.scramble.appmodel.EnergyObserver;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.WFLeaderboardCenter;
import com.meldelix.scramble.appmodel.WFLeaderboardGetRowObserver;
import com.meldelix.scramble.appmodel.tournaments.TournamentTable;
import com.meldelix.scramble.appmodel.tournaments.TournamentsLeaderboardManager;
import com.meldelix.scramble.appmodel.tournaments.TournamentsLeaderboardManager.TournamentsLeaderboardTimeRange;
import com.meldelix.scramble.datamodel.ScrambleUserPreferences;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.events.CurrentUserUpdatedEvent;
import com.meldelix.scramble.events.tournaments.TournamentTablesLevelRefreshEvent;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.common.OnTabClickedListener;
import com.meldelix.scramble.ui.common.TicketBarView;
import com.meldelix.scramble.ui.common.TournamentDisplayPictureView;
import com.meldelix.scramble.ui.common.TournamentExperienceBarView;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.leaderboard.LeaderboardRow;
import com.meldelix.scramble.ui.store.MiniTokenStoreActivity;
import com.meldelix.scramble.ui.store.MiniTokenStoreFragment;
import com.meldelix.scramble.ui.store.SWFStoreActivity;
import com.meldelix.scramble.ui.tournaments.dialogs.TournamentDialogSpinner;
import com.meldelix.scramble.ui.tournaments.dialogs.TournamentDialogStatistics;
import com.meldelix.scramble.ui.widget.Button;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.sdk.mobileads.IncentivizedAd;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import de.greenrobot.event.EventBus;

/**
 * Acts as click listener for the header, ticket bar and guide views, as energy observer for ticket
 * bar refreshes, as leaderboard row observer for top-three data, and as tab listener. Whether it
 * counts as the selected screen is set from outside through setCurrentFragment, not by the
 * lifecycle alone.
 */
public class TournamentTablesFragment extends BaseFragment
		implements View.OnClickListener, EnergyObserver,
				WFLeaderboardGetRowObserver,
                OnTabClickedListener {

    /**
     * The request codes let onActivityResult tell a spin started by the first-time guide from any
     * other spin; the guide's code leads to step two instead of the normal refresh.
     */
    private static final int REQUEST_CODE_FTUE_SPIN = 44567;
    private static final int REQUEST_CODE_STANDARD_SPIN = 44568;
	
	TicketBarView mTicketBarView;
	TournamentTableHeaderViewHolder mHeaderViewHolder;
	ListView mListView;
	TournamentTablesAdapter mAdapter;
    /**
     * True while a tournament join is in progress; isSuppressingNavigationClicks reports it, so
     * navigation taps are ignored until the join fails or the screen is reset.
     */
    boolean mIgnoreTabClicks;

    /**
     * Null until the first refreshData and again after clearData; the adapter treats null as an
     * empty list, and refreshDataIfNecessary uses null to decide on a full reload.
     */
    List<TournamentTable> mTournamentTables;
    long mCurrentTableUnlockLevel;	// Last level we unlocked a table for
    /**
     * The tournament center's adjusted level, set in refreshHeader; it is compared with
     * mCurrentTableUnlockLevel to find tables waiting to be unlocked.
     */
    private long mCurrentUserLevel;

    View mFtueContainer;
	Button mFtueSpinButton;
    private ViewGroup mFtueTableCardContainer;
    private View mFtueOneTextContainer;
    private View mFtueTwoTextContainer;
	/**
	 * True while step one or step two of the guide overlay is on screen; onVisible skips the
	 * automatic spinner while it is set.
	 */
	private boolean mIsFtueVisible;
    /**
     * Set when the screen becomes visible before its view exists, so that onResume runs the guide
     * check once the view is ready.
     */
    private boolean mOnResumeCheckFTUE;
    /**
     * Captured in onCreateView and cleared by clearData; it picks the new-user or upgraded-user
     * analytics genus for guide events.
     */
    private boolean mWasBrandNewUser;

	/**
	 * Only changed through setCurrentFragment; showSpinnerDialog refuses to open unless it is
	 * true.
	 */
	private boolean mIsCurrentFragment = false;
	/**
	 * Set when a spin dialog is requested and cleared in onActivityResult for either spin request
	 * code, so only one spin dialog opens at a time.
	 */
	private boolean mShowingSpinner = false;

    /**
     * Fetch keys registered with the leaderboard center in onResume, kept so that onDestroy can
     * remove this observer from each of them.
     */
    private List<String> mLeaderboardFetchKeyList = new ArrayList<>();
    /**
     * Maps a leaderboard fetch key, which is also the leaderboard's name, back to the tournament
     * table name it was built from.
     */
    private Map<String, String> mLeaderboardNameTournamentTableMap = new HashMap<>();

    // Top three users per tournament table name, filled from the leaderboard fetches started in onResume.
    private Map<String, List<WFUser>> mTournamentTablesTopThreeMap = new HashMap<>();

    protected IncentivizedAd mIncentivizedAd = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View retView = inflater.inflate(R.layout.tournament_table_fragment, container, false /* attachToRoot */);

        mFtueContainer = retView.findViewById(R.id.tournament_ftue_view);
        // Read once here; see mWasBrandNewUser.
        mWasBrandNewUser = ManagerRegistry.getUserCenter().isBrandNewUser();

        mTicketBarView = (TicketBarView) retView.findViewById(R.id.ticket_bar);
        // Both ticket bar buttons route to onClick, which tells them apart by identity.
        mTicketBarView.getStoreButton().setOnClickListener(this);
        mTicketBarView.getSpinButton().setOnClickListener(this);

        mListView = (ListView) retView.findViewById(R.id.tournament_list);

        // The header is added before setAdapter, so list position 0 is the header and table i sits
        // at list position i + 1; unlockTable and the row lookups rely on this offset.
        mListView.addHeaderView(initializeHeader());

        View footerView = new View(getActivity());
        footerView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
        // An empty footer registered with null data and not selectable, so taps on it never reach
        // the item click logic.
        mListView.addFooterView(footerView, null, false);

        //Initialize adapter and listeners.
        mAdapter = new TournamentTablesAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the maintenance overlay is shown; the header was added
                // with null data, so its position fails the instanceof check.
                if (!updateTournamentMaintenanceView()) {
                    Object object = parent.getItemAtPosition(position);
                    if (object instanceof TournamentTable) {
                        onTournamentClicked((TournamentTable) object);
                    }
                }
            }
        });

        mMaintenanceContainer = retView.findViewById(R.id.tournament_maintenance_view);
        ManagerRegistry.getTournamentCenter().onConfigRetrieved();
        // The maintenance overlay uses this fragment as click listener, so a tap on it runs
        // onClick, which re-checks maintenance and hides the overlay once tournaments are
        // available again.
        mMaintenanceContainer.setOnClickListener(this);

        // Listen for current user and table level updates
        EventBus.getDefault().register(this, CurrentUserUpdatedEvent.class);
        EventBus.getDefault().register(this, TournamentTablesLevelRefreshEvent.class);

        return retView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this, TournamentTablesLevelRefreshEvent.class);
        EventBus.getDefault().unregister(this, CurrentUserUpdatedEvent.class);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the energy observer added in setCurrentFragment and the leaderboard observers
        // added in onResume.
        ManagerRegistry.getGameCenter().removeEnergyObserver(this);

        //Remove any observer.
        for (String fetchKey : mLeaderboardFetchKeyList) {
            ManagerRegistry.getLeaderboardCenter().removeObserver(fetchKey, this);
        }
    }

    /**
     * Inflates the header and builds its view holder; without a context it returns null and leaves
     * mHeaderViewHolder unset.
     */
    private View initializeHeader() {
        View headerView = null;

        Context context = getContext();
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            headerView = inflater.inflate(R.layout.tournament_table_header, null);

            mHeaderViewHolder = new TournamentTableHeaderViewHolder(headerView);
            mHeaderViewHolder.mUserDetailsContainer.setOnClickListener(this);
        }

        return headerView;
    }

    @Override
	public void onResume() {
        super.onResume();

        // Resetting these releases any lock left by a join or an unlock animation that was under
        // way when the screen paused.
        mListView.setEnabled(true);
        mIgnoreTabClicks = false;
        refreshDataIfNecessary();

        Context context = getContext();
        if (ScrambleAppConfig.isTournamentBadgeEnabled() && context != null) {
            TournamentsLeaderboardTimeRange dateRange = TournamentsLeaderboardTimeRange.TODAY; //Using date range as 'today'.
            for (TournamentTable table : mTournamentTables) {
                // Fetch top 3 for each tournaments (Top 3 by date range: 'today'.)
				String tourneyName = table.mName;
				// Each table gets its own leaderboard name for today's range. That name serves as
				// fetch key, observer key and lookup key in mLeaderboardNameTournamentTableMap,
				// and the rows arrive later in onGetRowResultOnUIThread.
				String fetchKey = ManagerRegistry.getTournamentsLeaderboardManager().getTournamentLeaderboardName(tourneyName, dateRange);
				mLeaderboardNameTournamentTableMap.put(fetchKey, tourneyName);
				mLeaderboardFetchKeyList.add(fetchKey);
				ManagerRegistry.getLeaderboardCenter().addObserver(fetchKey, this);
				ManagerRegistry.getLeaderboardCenter().getGlobalTournamentsRowData(context, fetchKey, false, true, fetchKey);
            }
        }

		// Runs after the reload so that the tables and both level fields are current.
		unlockNewTournament();

		// The auto-start id is read and cleared in one call. Posting to the UI thread lets the
		// join run after this resume pass finishes. The guide check runs only when no table is
		// being auto-started.
		final String autoStartId = ManagerRegistry.getTournamentCenter().getAndClearAutoStartTableId();
		if (autoStartId != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    playTableWithId(autoStartId);
                }
            });
		} else if(mOnResumeCheckFTUE){
            mOnResumeCheckFTUE = false;
            checkAndShowTournamentFTUE(mFtueContainer);
        }
	}

	/**
	 * Runs each time this screen becomes current. It reloads if needed, starts any pending unlock,
	 * then shows the guide or, when no guide step is up, the spinner after a delay.
	 */
	private void onVisible() {
		refreshDataIfNecessary();
		unlockNewTournament();

        // persist the current time in preferences
        Activity activity = getActivity();
        SharedPreferences prefs = activity.getSharedPreferences("no_moves_experiment_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("no_moves_last_pop", System.currentTimeMillis());
        editor.commit();

        // checkAndShowTournamentFTUE reads views from the fragment's view, so when the view does
        // not exist yet the check is deferred to onResume.
        if(getView() != null){
            checkAndShowTournamentFTUE(mFtueContainer);
        }
        else{
            mOnResumeCheckFTUE = true;
        }

		// The guide check above sets mIsFtueVisible synchronously, so the spinner is not stacked
		// over a guide step.
		if(!mIsFtueVisible) {
            autoShowSpinnerDialog(false);
        }
	}

	public void setCurrentFragment(boolean currentFragment) {
		// Only a change of state acts. Becoming current registers for energy updates and runs
		// onVisible; losing it unregisters; repeated calls with the same value do nothing.
		if (mIsCurrentFragment != currentFragment) {
			mIsCurrentFragment = currentFragment;

			if (mIsCurrentFragment) {
				ManagerRegistry.getGameCenter().addEnergyObserver(this);
				onVisible();
			} else {
				ManagerRegistry.getGameCenter().removeEnergyObserver(this);
			}
		}
	}
	
	@Override
	public void onTabClicked(int resourceId, int indexId) {
		if(mListView != null) {
			updateTournamentMaintenanceView();
			// If already on screen, scroll back to top
            if (resourceId == indexId) {
                mListView.smoothScrollToPosition(0);
            }
		}
	}

    @Override
    public boolean isSuppressingNavigationClicks() {
        // Stays true from the start of a join until its error callback or the next reset.
        return mIgnoreTabClicks;
    }
	
	@SuppressWarnings("unused")
	public void onEventMainThread(TournamentTablesLevelRefreshEvent event) {
		// Level changes and user changes both drop cached state, including guide flags, and reload
		// from the tournament center.
		clearData();
		refreshData(true);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(CurrentUserUpdatedEvent event) {
        clearData();
        refreshData(true);
    }

	private void clearData() {
		mTournamentTables = null;
    	// Zeroing both level fields makes them equal, so unlockNewTournament does nothing until
    	// refreshHeader sets them again for a current user.
    	mCurrentTableUnlockLevel = 0;
        mCurrentUserLevel = 0;
        mIsFtueVisible = false;
        mWasBrandNewUser = false;
        mOnResumeCheckFTUE = false;
        mIgnoreTabClicks = false;
	}
	
	private void refreshDataIfNecessary() {
		// The first call loads the tables; later calls only re-evaluate the maintenance overlay
		// and leave the list as it is.
		if(mTournamentTables == null) {
			refreshData(false);
		} else {
			updateTournamentMaintenanceView();
        }
	}

	/**
	 * Re-pulls data from the Tournament Center, refreshes caches and UI.
	 */
    private void refreshData(boolean force) {
        if(isFragmentLive()) {
            // refreshHeader runs first because it sets mCurrentTableUnlockLevel, which the
            // adapter's isEnabled reads when notifyDataSetChanged redraws the rows.
            refreshHeader();
            mTournamentTables = ManagerRegistry.getTournamentCenter().getTournamentTables();
            mAdapter.notifyDataSetChanged();
			updateTournamentMaintenanceView();

            mListView.setEnabled(true);
            mIgnoreTabClicks = false;
        }
    }

    /**
     * When we open tournament table's page, find out if there should be any tables unlocked; call unlockTable with matching index id if so.
     */
	private void unlockNewTournament() {
        // Equal levels mean nothing lies between the last unlocked level and the user's level.
        if(mCurrentTableUnlockLevel == mCurrentUserLevel) {
			return;
		} else if (mTournamentTables == null) {
            return;
		}

		// Picks the first table, in list order, whose unlock level is above the last unlocked
		// level and at most the user's level. Example: tables at levels 1, 3 and 5, last unlocked
		// 1, user level 4. Level 1 is already unlocked, level 3 matches, so index 1 is unlocked,
		// and level 5 stays locked.
		int newTableIndex = -1;
		for(int i = 0; i < mTournamentTables.size(); ++i) {
			int tableUnlockLevel = mTournamentTables.get(i).mUnlockAtLevel;
			if(tableUnlockLevel > mCurrentUserLevel || mCurrentTableUnlockLevel >= tableUnlockLevel) {
				continue;
            }
            newTableIndex = i;
            break;
        }

		if(newTableIndex >= 0) {
			unlockTable(newTableIndex);
        }
    }

	/**
	 * Scrolls to a new unlocked table row and then unlocks
	 * @param tableIndex index of the table row to unlock
	 */
	public void unlockTable(final int tableIndex) {
        // Needs the header and at least one row on screen, because the row height is read from
        // child 1.
        if (mListView == null || mListView.getChildCount() <= 1) {
            return;
        }

		// Lock visuals while scrolling
		mListView.setEnabled(false);

		// Compute new scroll position
		View firstChild = mListView.getChildAt(0);
        View firstRow = mListView.getChildAt(1);

		// Assumes every row has the height of child 1. With the header visible, child 0 is the
		// header; once it has scrolled away, child 0 is the first visible row and its height
		// stands in for the header term.
		int firstPosition = mListView.getFirstVisiblePosition();
		int rowHeight = firstRow.getHeight();
		int headerHeight = firstChild.getHeight();
		int currentScroll = firstChild.getTop();
		
		int newScroll;
		// Gives the distance from the list top to the target row's top. Example: header at top 0
		// and 200 px tall, rows 100 px, tableIndex 3: 0 + 200 + 300 = 500 px.
		if(firstPosition == 0) {
			newScroll = currentScroll + headerHeight + rowHeight * tableIndex;
        } else {
			newScroll = currentScroll + headerHeight + rowHeight * (tableIndex - firstPosition);
        }
		// Continuing the example with a list 800 px tall: 500 - (800 - 100) / 2 = 150. After
		// scrolling 150 px the row's top sits at 350 px, so the 100 px row is centered.
		newScroll -= (mListView.getHeight() - rowHeight) / 2;	// Position unlocked row in middle of display area

		// Acts once, when scrolling stops: it detaches itself so later scrolls do not trigger it
		// again, then animates the row after 100 ms.
		final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Upon completion of the scroll, wait 100ms and then do the animation
                    mListView.setOnScrollListener(null);
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        public void run() {
                            // Find the child view corresponding to the unlocked row
                            int firstPosition = mListView.getFirstVisiblePosition();
                            // The +1 skips the header. Example: tableIndex 3 with list position 2
                            // first visible gives child 2, which is list position 4, table 3.
                            View rowView = mListView.getChildAt(tableIndex - firstPosition + 1);

                            // Animate it
                            if (rowView != null && rowView.getTag() != null && rowView.getTag() instanceof TournamentTableRowViewHolder) {
                                final int animatingRowPosition = tableIndex;
                                animateUnlock(rowView, animatingRowPosition);
                            }
                        }
                    }, 100);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
		mListView.setOnScrollListener(scrollListener);

		// Scroll over 2 seconds; if the list cannot move, go straight to the idle handling
		if (newScroll == 0 || !mListView.canScrollVertically(newScroll > 0 ? 1 : -1)) {
			scrollListener.onScrollStateChanged(mListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		} else {
			mListView.smoothScrollBy(newScroll, 2000);
		}
	}

	/**
	 * Plays a two-stage flash over the row: a 75 ms grow and fade-in, then a 325 ms shrink and
	 * fade-out. The row is redrawn as unlocked and a particle burst starts when the grow ends; the
	 * unlock level is committed only when the shrink ends.
	 */
	final void animateUnlock(View rowView, final int index) {
		// Pivot point for both scale animations, at the row's center in the row's own pixels.
		final float centerX = rowView.getWidth() / 2;
        final float centerY = rowView.getHeight() / 2;

        // Get views
        final TournamentTableRowViewHolder holder = (TournamentTableRowViewHolder) rowView.getTag();

        // Show the animation
        holder.mFlash.setVisibility(View.VISIBLE);

        // Animations
        ScaleAnimation scaleGrow = new ScaleAnimation(0.3f, 1.6f, 0.04f, 1.5f, centerX, centerY);
        scaleGrow.setDuration(75);
        ScaleAnimation scaleShrink = new ScaleAnimation(1.6f, 1.5f, 1.5f, 0.15f, centerX, centerY);
        scaleShrink.setDuration(325);
        AlphaAnimation alphaGrow = new AlphaAnimation(0.0f, 1.0f);
        alphaGrow.setDuration(75);
        AlphaAnimation alphaShrink = new AlphaAnimation(1.0f, 0.0f);
        alphaShrink.setDuration(325);

        final AnimationSet growAnimSet = new AnimationSet(true);
        growAnimSet.addAnimation(scaleGrow);
        growAnimSet.addAnimation(alphaGrow);
        final AnimationSet shrinkAnimSet = new AnimationSet(true);
        shrinkAnimSet.addAnimation(scaleShrink);
        shrinkAnimSet.addAnimation(alphaShrink);

        holder.mFlash.setBackgroundResource(R.drawable.large_white_flair_tournament_unlock);

        // index is the adapter position, without the header offset.
        final TournamentTable newTournamentTable = (TournamentTable) mAdapter.getItem(index);
        growAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Start the shrink animation
                holder.mFlash.startAnimation(shrinkAnimSet);
                // Draws the row as enabled before the level is committed, so it already looks
                // unlocked under the shrinking flash.
                holder.refreshRowContent(newTournamentTable, true);
                // Burst some particles
                Context context = getContext();
                if (context != null) {
                    final ParticleSystem ps = new ParticleSystem(context, 10, R.drawable.unlock_flair_star, 1000L)
                            .addModifier(new AlphaModifier(0, 255, 0, 500))
                            .addModifier(new ScaleModifier(0.5f, 1.0f, 0, 500))
                            .setTravelDistance(UiUtils.dpToPx(context, 75))
                            .addModifier(new ScaleModifier(1.0f, 0.5f, 500, 1000L))
                            .addModifier(new AlphaModifier(255, 0, 500, 1000L))
                            .setGravity(Gravity.CENTER);
                    ps.oneShot(holder.mFlash, 10);
                    // The burst is stopped 3000 ms after it starts.
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        public void run() {
                            ps.stop();
                        }
                    }, 3000L);
                }
            }
        });

        shrinkAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Change the actual table's locked system to match the visual
                mCurrentTableUnlockLevel = newTournamentTable.mUnlockAtLevel;
                ManagerRegistry.getNotificationManager().getUserPreferences().setLastTableUnlocked(mCurrentTableUnlockLevel);
                // Refresh the rows and clear the flash
                mAdapter.notifyDataSetChanged();
                holder.mFlash.setBackgroundResource(0);
                mListView.setEnabled(true);
            }
        });

        // Show the flash over the swatch
        holder.mFlash.startAnimation(growAnimSet);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Every branch is skipped while the maintenance overlay is up. A tap on the overlay itself
		// matches no branch but still re-checks maintenance through this call.
		if (!updateTournamentMaintenanceView()) {
            if (v == mHeaderViewHolder.mUserDetailsContainer) {
                Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS,
                        ScrambleAnalytics.ZtKingdom.TOURNAMENTS,
                        ScrambleAnalytics.ZtPhylum.CLICK_YOUR_STATS,
                        ScrambleAnalytics.ZtClass.TOURNAMENT_HOME);
                // Opens the statistics dialog for the current user.
                showDialog(TournamentDialogStatistics.newInstance(this,
                        0, ManagerRegistry.getUserCenter().getCurrentUserId(),-1, 0, "", null));
            }
            else if (v == mTicketBarView.getStoreButton()) {
                Context context = getContext();
                if (context != null) {
                    Intent ticketIntent = SWFStoreActivity.getStoreIntent(context, 1, SWFStoreActivity.StoreSource.TournamentHome, GameMode.Tournament);
                    startActivity(ticketIntent);
                }
            } else if (v == mTicketBarView.getSpinButton()) {
                showSpinnerDialog(REQUEST_CODE_STANDARD_SPIN);
            } else if (v == mFtueSpinButton) {
                spinStepOneFTUE();
            } else if (v == mFtueTableCardContainer) {
                // A tap on the guide's table card joins the first table, then closes the guide and
                // records step two as done.
                if (mTournamentTables != null && !mTournamentTables.isEmpty()) {
                    onTournamentClicked(mTournamentTables.get(0));
                }
                removeAllFTUE();
                ManagerRegistry.getNotificationManager().getUserPreferences().setFTUETournamentStepTwoShown(true);
                ztrackTournamentFTUE(ScrambleAnalytics.ZtPhylum.FTUE_ENTER_FIRST_TOURNAMENT, ScrambleAnalytics.ZtClass.CLICK);
            } else if (v == mFtueContainer) {
                // A tap on the overlay dismisses the guide only in step two, when the table card
                // is showing; step one installs its own overlay listener.
                if (mFtueTableCardContainer != null && mFtueTableCardContainer.getVisibility() == View.VISIBLE) {
                    removeAllFTUE();
                    ManagerRegistry.getNotificationManager().getUserPreferences().setFTUETournamentStepTwoShown(true);
                    ztrackTournamentFTUE(ScrambleAnalytics.ZtPhylum.FTUE_ENTER_FIRST_TOURNAMENT, ScrambleAnalytics.ZtClass.CLICK_DISMISS);
                }
            }
		}
	}

    /**
     * Guide events are counted under the flows counter and the tournaments kingdom, tagged as new
     * or upgraded user by mWasBrandNewUser.
     */
    final void ztrackTournamentFTUE(ScrambleAnalytics.ZtPhylum action, ScrambleAnalytics.ZtClass ztClass) {
        Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS,
                ScrambleAnalytics.ZtKingdom.TOURNAMENTS,
                action,
                ztClass,
                null,
                mWasBrandNewUser ? ScrambleAnalytics.ZtGenus.NEW_USER : ScrambleAnalytics.ZtGenus.UPGRADED_USER);
    }

    /**
     * Auto shows the spinner after a delay
     */
    public void autoShowSpinnerDialog(boolean showImmediate) {
        // The conditions are checked now and again inside showSpinnerDialog when the delayed task
        // runs, so a change during the one-second delay still stops the dialog.
        if (!updateTournamentMaintenanceView()
                && ManagerRegistry.getUserCenter().hasSpin()
                && isFragmentLive()
                && !mShowingSpinner
                && mListView != null
                && mListView.isEnabled()) {
            final boolean isImmediate = showImmediate;
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    showSpinnerDialog(REQUEST_CODE_STANDARD_SPIN);
                }
            }, isImmediate ? 0 : 1000L);
        }
    }

    /**
     * Displays the roulette spin dialog
     * @param requestId which requestId we want the activity result to be returned
     * @return true if the spin dialog was requested to be shown and false if it is not available
     */
    final boolean showSpinnerDialog(int requestId) {
        // Every condition must hold. The network check comes last, so the no-network dialog
        // appears only when a spin would otherwise be shown. mShowingSpinner is set before the
        // dialog opens, so a second request is refused until onActivityResult clears it.
        boolean showing = false;
        if (mIsCurrentFragment
            && !mShowingSpinner
            && isFragmentLive()
            && ManagerRegistry.getUserCenter().hasSpin()
            && mListView != null
            && mListView.isEnabled()
            && !checkAndShowNoNetwork()) {
            mShowingSpinner = true;
            showDialog(TournamentDialogSpinner.newInstance(this, requestId));
            showing = true;
        }
        return showing;
    }

    /**
     * Called with the result of the roulette spin.
     */
    @Override
    public void onActivityResult(int requestId, int resultCode, Intent data) {
        // For the guide spin, the ticket bar leaves the display mode set in step one and the guide
        // moves on to step two; this branch does not call super.
        if (requestId == REQUEST_CODE_FTUE_SPIN) {
            mShowingSpinner = false;
            mTicketBarView.setDisplayMode(0);
            showStepTwoFTUE();
		} else {
            // Other request codes skip the flag reset but still update the tab slider and the
            // badge tracking preference before reaching super.
            if(requestId == REQUEST_CODE_STANDARD_SPIN) {
                mShowingSpinner = false;
                mTicketBarView.refreshUI();
            }
            //Update gamelist slider
            GameListActivity activity = (GameListActivity) getActivity();
            if (activity != null) {
                activity.updateTabSlider();

                //Update the list to be tracked for tournaments badge.
                SharedPreferences sharedPref = activity.getSharedPreferences("TournamentExperimentPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("ShouldTrackBadge", true);
                editor.commit();
            }
			super.onActivityResult(requestId, resultCode, data);
        }
	}
	
	public void playTableWithId(String id) {
		// Each table whose id matches is clicked; with no tables loaded nothing happens.
		if(id == null || !isFragmentLive()) {
			return;
        }
		
		int tableCount = (mTournamentTables == null ? 0 : mTournamentTables.size());
		for(int j = 0; j < tableCount; ++j) {
			TournamentTable table = mTournamentTables.get(j);
			if(table.mId.equals(id)) {
				onTournamentClicked(table);
			}
		}
	}
	
	/**
	 * Recomputes the header from the tournament center and loads both level fields; refreshData
	 * calls it before redrawing the rows.
	 */
	private void refreshHeader() {
        // Always update the ticket bar
        mTicketBarView.refreshUI();

        WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        mHeaderViewHolder.mUserDisplayPicture.setUser(currentUser, false);
        if (currentUser == null) {
            // Without a user the bar and the reward hint are cleared, and the level fields keep
            // their previous values.
            mHeaderViewHolder.mLevelBar.setExperience(0, 0);
            mHeaderViewHolder.mLevelUpRewardTextView.clearAnimation();
            mHeaderViewHolder.mLevelUpRewardTextView.setVisibility(View.GONE);
        } else {
            final long adjustedExperience = ManagerRegistry.getTournamentCenter().getAdjustedExperience();
            final long adjustedLevel = ManagerRegistry.getTournamentCenter().getAdjustedLevel();
            final long levelReqXp = ManagerRegistry.getTournamentCenter().getLevelRequredExperience(adjustedLevel);
            // The bar shows progress inside the current level. Example: level base 1000 XP, level
            // needs 500 XP, adjusted experience 1200: the bar shows 200 of 500.
            mHeaderViewHolder.mLevelBar.setExperience(adjustedExperience - ManagerRegistry.getTournamentCenter().getLevelBaseExperience(adjustedLevel), levelReqXp);

            // Show rewards if there are further rewards to be showcased
            List<StorePackage> nextLevelRewards = ManagerRegistry.getTournamentCenter().getLevelRewardPackages(adjustedLevel);
            // The reward hint is hidden when the level has no reward packages or no experience
            // requirement; otherwise it names the next level, adjustedLevel + 1.
            if (nextLevelRewards == null || nextLevelRewards.isEmpty() || levelReqXp <= 0) {
                mHeaderViewHolder.mLevelUpRewardTextView.clearAnimation();
                mHeaderViewHolder.mLevelUpRewardTextView.setVisibility(View.GONE);
            } else {
                mHeaderViewHolder.mLevelUpRewardTextView.setVisibility(View.VISIBLE);
                mHeaderViewHolder.mLevelUpRewardTextView.setRewards(adjustedLevel + 1, nextLevelRewards, false);
                // The fade-in runs only when isShown still reports false after the view was made
                // visible, for example when an ancestor is not visible yet.
                if(!mHeaderViewHolder.mLevelUpRewardTextView.isShown()) {
                    AlphaAnimation anim = AnimationUtils.makeAlphaAnimation(0, 1, 500, 0);
                    mHeaderViewHolder.mLevelUpRewardTextView.startAnimation(anim);
                }
            }

            mCurrentUserLevel = adjustedLevel;
            mCurrentTableUnlockLevel = ManagerRegistry.getNotificationManager().getUserPreferences().getLastTableUnlocked();
            // A stored value of 1 or less is replaced by the user's level, with 1 as the lowest
            // value. Example: stored 0 and user level 6: tables up to level 6 count as unlocked at
            // once, with no unlock animation.
            if(mCurrentTableUnlockLevel <= 1) {
                mCurrentTableUnlockLevel = Math.max(1, mCurrentUserLevel);
                ManagerRegistry.getNotificationManager().getUserPreferences().setLastTableUnlocked(mCurrentTableUnlockLevel);
            }
        }
    }

    /**
     * Returns true after showing the no-network dialog; without a context it returns false and
     * callers go ahead.
     */
    private boolean checkAndShowNoNetwork() {
        boolean showingNoNetwork = false;
        Context context = getContext();
        if (context != null && !AndroidUtils.isNetworkAvailable(context)) {
            String title = getSafeString(R.string.error_message_internet_connection_required_title);
			String message = getSafeString(R.string.error_message_internet_connection_required_message, ScrambleApplication.getInstance().getApplicationName());
            showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(context, 89, title, message));
            showingNoNetwork = true;
        }
        return showingNoNetwork;
    }

    final void onTournamentClicked(final TournamentTable table) {
        if(isFragmentLive()) {
            // Negative balances count as zero. Example: entry fee 5 and balance 2 leave 3 tickets
            // needed, so a spin is offered if one is available; otherwise the mini store opens
            // asking for 3.
            int ticketsNeeded = table.mEntryFee - Math.max(0, ManagerRegistry.getTicketManager().getTicketBalance());
            if (ticketsNeeded > 0) {
                if (ManagerRegistry.getUserCenter().hasSpin()) {
                    showSpinnerDialog(REQUEST_CODE_STANDARD_SPIN);
                } else {
                    showMiniTicketStore(ticketsNeeded);
                }
            } else {
                // Ask to join tournaments
                if (!checkAndShowNoNetwork()) {
                    // Tab clicks and the list stay blocked until one of the callbacks answers;
                    // both callbacks remove the progress dialog with id 12355.
                    mIgnoreTabClicks = true;
                    mListView.setEnabled(false);
                    showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(ScrambleApplication.getInstance(), 12355, getString(R.string.tournament_table_joining)));
                    Services.getSoundManager().playSound(1104);
                    ManagerRegistry.getTournamentCenter().joinTournament(getActivity(), table, new WFCallback<Long>() {
                        @Override
                        public void onError(WFAppModelErrorCode error, String message) {
                            if(isFragmentLive()) {
                                removeDialog(12355);
                                Context context = getContext();
                                if(context != null) {
                                    showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(context, 64,
                                            getResources().getString(R.string.error_message_general_title),
                                            getString(R.string.tournament_table_join_error)));
                                }
                                mIgnoreTabClicks = false;
                                mListView.setEnabled(true);
                            }
                        }

                        @Override
                        public void onComplete(Long tournamentId) {
                            if (!isFragmentLive()) {
                                // If the fragment is no longer live when the join completes, the
                                // tournament is exited instead of opening the bracket screen.
                                ManagerRegistry.getTournamentCenter().exitTournament(tournamentId, false, true);
                            } else {
                                removeDialog(12355);
                                TournamentBracketActivity.start(getActivity(), tournamentId);
                                ManagerRegistry.getNotificationManager().getUserPreferences().setLastPlayedTournament();
                            }
                        }
                    });
                }
            }
        }
	}

	private void showMiniTicketStore(int ticketsNeeded) {
		Context context = getContext();
		if (context != null) {
            final Intent miniStoreIntent = MiniTokenStoreActivity.getMiniStoreIntent(context, null, MiniTokenStoreFragment.MiniTokenStoreType.TournamentEntry, GameMode.Tournament);
            //Add the difference as an extra param to intent here
            miniStoreIntent.putExtra("amountNeeded", ticketsNeeded);
            startActivity(miniStoreIntent);
        }
	}

	final void checkAndShowTournamentFTUE(View parentView) {
		// Shows at most one guide element per call. Users installed for over seven days who have
		// not seen the tab-icon hint get that hint; otherwise step one or step two of the tables
		// guide is shown. Nothing happens while a guide step is visible.
		if (!mIsFtueVisible) {
			ScrambleUserPreferences prefs = ManagerRegistry.getNotificationManager().getUserPreferences();
			// 7 * 24 * 60 * 60 * 1000 ms is seven days.
			if(!prefs.getFTUETournamentTabInTablesShown() && prefs.getTimeSinceInstall() > 7 * 24 * 60 * 60 * 1000L) {
				View tabFtueView = getView().findViewById(R.id.tournament_ftue_tab_icon_view);
				// This branch does not set mIsFtueVisible, so onVisible may still auto-show the
				// spinner with the hint showing.
				tabFtueView.setVisibility(View.VISIBLE);
				tabFtueView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the hint marks it as shown, so the recursive check falls through
						// to the tables guide in the else branch.
						v.setOnClickListener(null);
						ManagerRegistry.getNotificationManager().getUserPreferences().setFTUETournamentTabInTablesShown(true);
						v.setVisibility(View.GONE);
						checkAndShowTournamentFTUE(mFtueContainer);
						ztrackTournamentFTUE(ScrambleAnalytics.ZtPhylum.FTUE_ENTER_TOURNAMENTS_HOME, ScrambleAnalytics.ZtClass.CLICK);
					}
				});
				((TextView) tabFtueView.findViewById(R.id.ftue_text_one)).setText(Html.fromHtml(getString(R.string.tournament_table_ftue_tab_icon_first)));
				((TextView) tabFtueView.findViewById(R.id.ftue_text_two)).setText(Html.fromHtml(getString(R.string.tournament_table_ftue_tab_icon_third)));
				ztrackTournamentFTUE(ScrambleAnalytics.ZtPhylum.FTUE_ENTER_TOURNAMENTS_HOME, ScrambleAnalytics.ZtClass.VIEW);
			} else {
				boolean ftueStepOneComplete = prefs.getFTUETournamentStepOneShown();
				boolean ftueStepTwoComplete = prefs.getFTUETournamentStepTwoShown();
				if(!ftueStepOneComplete || !ftueStepTwoComplete) {
					// Any earlier spin marks both steps as done without showing the guide.
					if (ManagerRegistry.getUserCenter().getLastSpinTime() > 0) {
						// The user has already spun, so both FTUE steps are treated as shown.
						prefs.setFTUETournamentStepOneShown(true);
						prefs.setFTUETournamentStepTwoShown(true);
					} else {
						// The guide views are looked up in parentView, which callers pass as
						// mFtueContainer.
						mFtueSpinButton = (Button) parentView.findViewById(R.id.ftue_spin_button);
						mFtueTableCardContainer = (ViewGroup) parentView.findViewById(R.id.ftue_table_card_container);
						mFtueOneTextContainer = parentView.findViewById(R.id.ftue_text_one_container);
						mFtueTwoTextContainer = parentView.findViewById(R.id.ftue_text_two_container);
						((TextView) parentView.findViewById(R.id.ftue_text_one_first)).setText(Html.fromHtml(getString(R.string.tournament_table_ftue_step_one_first)));
						((TextView) parentView.findViewById(R.id.ftue_text_one_second)).setText(Html.fromHtml(getString(R.string.tournament_table_ftue_step_one_second, 24)));
						((TextView) parentView.findViewById(R.id.ftue_text_two)).setText(Html.fromHtml(getString(R.string.tournament_table_ftue_step_two)));
						// Step one needs a spin to claim. If step one is pending, no spin is
						// available and step two is already done, nothing is shown.
						if (!ftueStepOneComplete && ManagerRegistry.getUserCenter().hasSpin()) {
							showStepOneFTUE();
						} else if (!ftueStepTwoComplete) {
							showStepTwoFTUE();
						}
					}
				}
			}
		}
	}

	/**
	 * Step one covers the screen; a tap anywhere on the overlay, or on its spin button, tries the
	 * guide spin. The ticket bar switches to display mode 1, which onActivityResult undoes.
	 */
	private void showStepOneFTUE() {
		mIsFtueVisible = true;
		mFtueContainer.setVisibility(View.VISIBLE);
		mFtueContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                // Ignore taps while tournaments are unavailable
				if (!updateTournamentMaintenanceView()) {
					spinStepOneFTUE();
				}
			}
		});
		mTicketBarView.setDisplayMode(1);
		mFtueSpinButton.setVisibility(View.VISIBLE);
		mFtueSpinButton.setOnClickListener(this);
		mFtueOneTextContainer.setVisibility(View.VISIBLE);
		// Runs once, after the next layout, to place the guide's spin button over the ticket bar's
		// spin button.
		mFtueSpinButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                //Remove listener
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mFtueSpinButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mFtueSpinButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                //Do the adjustment of spin button dimension
                if (mFtueSpinButton != null && mHeaderViewHolder != null && mTicketBarView != null) {
                    int[] location = new int[2];
                    mTicketBarView.getSpinButton().getLocationInWindow(location);
                    int top = location[1];
                    mTicketBarView.getLocationInWindow(location);
                    int parentTop = location[1];
                    // Offset of the real spin button inside the ticket bar, from window
                    // coordinates. Example: button top 340 and bar top 300 give a top margin of 40
                    // px; the button height is copied as well.
                    int fixedTop = top - parentTop;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFtueSpinButton.getLayoutParams();
                    layoutParams.height = mTicketBarView.getSpinButton().getHeight();
                    layoutParams.topMargin = fixedTop;
                    mFtueSpinButton.requestLayout();
                }
            }
        });
		ztrackTournamentFTUE(ScrambleAnalytics.ZtPhylum.FTUE_CLAIM_SPIN, ScrambleAnalytics.ZtClass.VIEW);
	}

	/**
	 * Step one is marked as shown only when the dialog actually opens; its result comes back with
	 * the guide request code and leads to step two.
	 */
	final void spinStepOneFTUE() {
		if (showSpinnerDialog(REQUEST_CODE_FTUE_SPIN)) {
			ManagerRegistry.getNotificationManager().getUserPreferences().setFTUETournamentStepOneShown(true);
			ztrackTournamentFTUE(ScrambleAnalytics.ZtPhylum.FTUE_CLAIM_SPIN, ScrambleAnalytics.ZtClass.CLICK);
		}
	}

	/**
	 * Step two hides the spin prompt and shows a copy of the first table row in the card
	 * container, with a text bubble placed against it. Without tables it removes the guide
	 * instead.
	 */
	private void showStepTwoFTUE() {
		mIsFtueVisible = true;
		if (mFtueContainer != null) {
			mFtueContainer.setVisibility(View.VISIBLE);
			mFtueContainer.setOnClickListener(this);
		}
		if (mFtueTwoTextContainer != null) {
			mFtueTwoTextContainer.setVisibility(View.VISIBLE);
		}
		if (mFtueSpinButton != null) {
			mFtueSpinButton.setVisibility(View.GONE);
			mFtueSpinButton.setOnClickListener(null);
		}
		if (mFtueOneTextContainer != null) {
			mFtueOneTextContainer.setVisibility(View.GONE);
		}
		if (mFtueTableCardContainer != null && mTournamentTables != null && !mTournamentTables.isEmpty()) {
			mFtueTableCardContainer.setVisibility(View.VISIBLE);
            if (ScrambleAppConfig.isTournamentBadgeEnabled()) {
                // The card holds a new row view from the adapter, separate from the list's own
                // rows; in badge mode its bottom panel is disabled.
                View view = mAdapter.getView(0, null, null);
                TournamentTableRowViewHolder rowViewHolder = null;
                if (view.getTag() instanceof TournamentTableRowViewHolder) {
                    rowViewHolder = (TournamentTableRowViewHolder) view.getTag();
                    rowViewHolder.mBottomPanel.setEnabled(false);
                }
                mFtueTableCardContainer.addView(view);

            } else {
                mFtueTableCardContainer.addView(mAdapter.getView(0, null, null));
            }
			mFtueTableCardContainer.setOnClickListener(this);
			// Picks the first table row on screen: child 1 while the header is visible, child 0
			// once the list has scrolled past it. If there is no such child, the 50 dp dimension
			// is used.
			View tableRowChild = mListView.getChildAt(Math.max(0, mListView.getHeaderViewsCount() - mListView.getFirstVisiblePosition()));
			int tournamentTableRowHeight = (int) (tableRowChild != null ? tableRowChild.getHeight() : getResources().getDimension(R.dimen.dimen_50dp));
			mFtueTwoTextContainer.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFtueTwoTextContainer.getLayoutParams();
			// The bubble's top margin is the row height minus the bubble's measured height.
			// Example: a 150 px row and a 60 px bubble give a 90 px top margin.
			layoutParams.topMargin = tournamentTableRowHeight - mFtueTwoTextContainer.getMeasuredHeight();
			ztrackTournamentFTUE(ScrambleAnalytics.ZtPhylum.FTUE_ENTER_FIRST_TOURNAMENT, ScrambleAnalytics.ZtClass.VIEW);
		} else {
			// can't show the FTUE so remove everything by default
			removeAllFTUE();
		}
	}

	/**
	 * Hides every guide view, clears their listeners and drops the copied row, so a later step two
	 * does not stack a second row.
	 */
	private void removeAllFTUE() {
		if (mFtueContainer != null) {
			mFtueContainer.setVisibility(View.GONE);
			mFtueContainer.setOnClickListener(null);
		}
		if (mFtueSpinButton != null) {
			mFtueSpinButton.setVisibility(View.GONE);
			mFtueSpinButton.setOnClickListener(null);
		}
		if (mFtueTableCardContainer != null) {
			mFtueTableCardContainer.removeAllViews();
			mFtueTableCardContainer.setVisibility(View.GONE);
			mFtueTableCardContainer.setOnClickListener(null);
		}
		if (mFtueOneTextContainer != null) {
			mFtueOneTextContainer.setVisibility(View.GONE);
		}
		if (mFtueTwoTextContainer != null) {
			mFtueTwoTextContainer.setVisibility(View.GONE);
		}
		GameListActivity activity = (GameListActivity) getActivity();
		if(activity != null) {
			activity.updateTabSlider();
		}
		mIsFtueVisible = false;
	}

    @Override
    public void onGetRowResultOnUIThread(List<LeaderboardRow> resultRows) {
        // Rows arrive per fetch key. The table name comes from the board name of the first row
        // that has an entry, looked up in mLeaderboardNameTournamentTableMap. Example: five rows
        // yield the first three users.
        if (ScrambleAppConfig.isTournamentBadgeEnabled() && !CollectionUtils.isEmpty(resultRows)) {
            // Collect up to the first three users and map them to their tournament table name.
			int iterCount = Math.min(resultRows.size(), 3);
            List<WFUser> tournamentTableTopThreeUsers = new ArrayList<WFUser>();
            String tournamentTableName = null;
			for (int i = 0; i < iterCount; i++) {
				LeaderboardRow row = resultRows.get(i);
				if (row != null) {
					tournamentTableTopThreeUsers.add(row.mUser);
					if (TextUtils.isEmpty(tournamentTableName) && row.mLeaderboardEntry != null) {
						tournamentTableName = mLeaderboardNameTournamentTableMap.get(row.mLeaderboardEntry.mBoardName);
					}
				}
            }
            // Results whose board name maps to no table are dropped; a match replaces that table's
            // previous list and redraws the rows.
            if (!TextUtils.isEmpty(tournamentTableName) && !tournamentTableTopThreeUsers.isEmpty()) {
                mTournamentTablesTopThreeMap.put(tournamentTableName, tournamentTableTopThreeUsers);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

	/**
	 * Overlay shown over the list when tournaments cannot be used; null until onCreateView finds
	 * it.
	 */
	private View mMaintenanceContainer;

	/**
	 * Returns true, after showing the overlay, when there is no current user or the tournament
	 * center reports maintenance; callers treat true as a reason to ignore the tap. Without an
	 * overlay view it returns false.
	 */
	final boolean updateTournamentMaintenanceView() {
		boolean isMaintenance = false;
		if(mMaintenanceContainer == null) {
			isMaintenance = false;
        } else if (!ManagerRegistry.getUserCenter().hasCurrentUser()) {
			isMaintenance = true;
			((TextView)mMaintenanceContainer.findViewById(R.id.tournament_maintenance_header)).setText(R.string.game_list_ftue_tournaments);
			((TextView)mMaintenanceContainer.findViewById(R.id.tournament_maintenance_message)).setText(R.string.daily_challenge_cell_not_available);
			mMaintenanceContainer.setVisibility(View.VISIBLE);
        } else if (ManagerRegistry.getTournamentCenter().checkMaintenance()) {
			isMaintenance = true;
			((TextView)mMaintenanceContainer.findViewById(R.id.tournament_maintenance_header)).setText(ManagerRegistry.getTournamentCenter().getTournamentMaintenanceHeader());
			((TextView)mMaintenanceContainer.findViewById(R.id.tournament_maintenance_message)).setText(ManagerRegistry.getTournamentCenter().getTournamentMaintenanceMessage());
			// Counts the maintenance view only on the change from hidden to visible, not on every
			// re-check.
			if (mMaintenanceContainer.getVisibility() != View.VISIBLE) {
				Services.getAnalytics().count(
						ScrambleAnalytics.ZtCounter.FLOWS,
						ScrambleAnalytics.ZtKingdom.PROMPT,
						ScrambleAnalytics.ZtPhylum.TOURNAMENT_MAINTENANCE,
						ScrambleAnalytics.ZtClass.VIEW);
			}
			mMaintenanceContainer.setVisibility(View.VISIBLE);
        } else {
			isMaintenance = false;
			mMaintenanceContainer.setVisibility(View.GONE);
		}
		return isMaintenance;
	}

    public Map<String, List<WFUser>> getTournamentTablesTopThreeMap() {
        // Returns the live map, not a copy.
        return mTournamentTablesTopThreeMap;
    }

    class TournamentTableHeaderViewHolder {
        public final TournamentDisplayPictureView mUserDisplayPicture;
        public final View mUserDetailsContainer;
        public final TournamentExperienceBarView mLevelBar;
        public final TournamentLevelRewardTextView mLevelUpRewardTextView;

        /**
         * Looks up the header's views once, from the inflated header.
         */
        TournamentTableHeaderViewHolder(View parentView) {
            mUserDetailsContainer = parentView.findViewById(R.id.user_details_container);
            mUserDisplayPicture = (TournamentDisplayPictureView) parentView.findViewById(R.id.user_display_picture);
            mLevelBar = (TournamentExperienceBarView) parentView.findViewById(R.id.level_bar);
            mLevelUpRewardTextView = (TournamentLevelRewardTextView) parentView.findViewById(R.id.tournament_level_reward_text_view);
        }
    }

    /*
     * List adapter to show the tournament-tables
     */
	class TournamentTablesAdapter extends BaseAdapter {
		
		@Override
		public boolean isEnabled(int position) {
			// A table row is enabled, and so clickable in the list, only once its unlock level is
			// at or below the last unlocked level. Example: with last unlocked 3, a level 3 table
			// is enabled and a level 5 table is not.
			return mTournamentTables != null ? (mTournamentTables.get(position).mUnlockAtLevel <= mCurrentTableUnlockLevel) : false;
		}

		@Override
		public int getCount() {
			return mTournamentTables != null ? mTournamentTables.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mTournamentTables != null ? mTournamentTables.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// With a single view type the list may hand back a row built with the other layout;
			// getView handles that by inflating a new one.
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            View listViewItem = convertView;
            boolean showNewNotification = ScrambleAppConfig.isTournamentBadgeEnabled();
            // tagCheck is true when a recycled row was built for a different layout than the badge
            // flag now asks for; such a row is discarded and a new one inflated.
            boolean tagCheck = listViewItem != null
                    && ((showNewNotification && (listViewItem.getTag() instanceof TournamentTableRowOldViewHolder))
                    || (!showNewNotification && (listViewItem.getTag() instanceof TournamentTableRowNewViewHolder)));

            if (listViewItem == null || tagCheck) {
				Context context = getContext();
                if (context == null) {
                    // Without a context the row is not built and null is returned.
                    return null;
                }
                LayoutInflater inflater = LayoutInflater.from(context);
                int layoutId;

                if (showNewNotification) {
                    layoutId = R.layout.tournament_table_row_new;
                } else {
                    layoutId = R.layout.tournament_table_row;
                }
                listViewItem = inflater.inflate(layoutId, parent, false);
            }

            TournamentTableRowViewHolder rowHolder = (TournamentTableRowViewHolder) listViewItem.getTag();
            // A holder is created once for each inflated view and kept as its tag; later binds
            // reuse it.
            if (rowHolder == null) {
                if (showNewNotification) {
                    rowHolder = new TournamentTableRowNewViewHolder(listViewItem, TournamentTablesFragment.this);
                } else {
                    rowHolder = new TournamentTableRowOldViewHolder(listViewItem, TournamentTablesFragment.this);
                }
                listViewItem.setTag(rowHolder);
            }
            // The table for this position is bound together with its lock state from isEnabled.
            rowHolder.refreshRowContent((TournamentTable) getItem(position), isEnabled(position));

            return listViewItem;
		}
	}

    /**
     * Energy changes need no update here; the other callbacks refresh the ticket bar.
     */
    @Override
    public void onEnergyUpdated() {
    }

    @Override
    public void onMegaFreezeUpdated() {
        mTicketBarView.refreshUI();
    }

    @Override
    public void onMegaInspireUpdated() {
        mTicketBarView.refreshUI();
    }

    @Override
    public void onTicketUpdated() {
        mTicketBarView.refreshUI();
    }

    @Override
    public void onEnergyTick() {
        // Uses the ticket bar's ticker-specific refresh.
        mTicketBarView.refreshUIFromEnergyTicker();
    }
}
