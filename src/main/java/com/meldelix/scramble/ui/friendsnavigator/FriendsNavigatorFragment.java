/*
 * Shows the people a user can play against (one-way friends plus Facebook friends, recent
 * opponents, or every cached user) and lets the viewer search them, open a profile, start a game
 * or send a Facebook invite. newInstance packs the profile user and options into arguments. A
 * BackgroundTask started by refreshData reads them, resolves the current and profile users, builds
 * rows and posts sections back to the UI thread. Text typed in the search box triggers a local
 * rebuild at once, and one that also searches the server after 1500 ms or an IME search action.
 * mLoading and mBuilderTask coordinate overlapping refreshes, while a CurrentUserUpdatedEvent or a
 * Facebook login forces a full reload.
 */
package com.meldelix.scramble.ui.friendsnavigator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LongSparseArray;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.CancelableCallback;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.FacebookFriend;
import com.meldelix.scramble.FacebookManager;
import com.meldelix.scramble.LoginResultCallback;
import com.meldelix.scramble.LoginUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.SocialProfile;
import com.meldelix.scramble.SocialShareImages;
import com.meldelix.scramble.appmodel.ScrambleUserCenter;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.tournaments.TournamentCenter;
import com.meldelix.scramble.datamodel.Profile;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.events.CurrentUserUpdatedEvent;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.base.RematchFragment;
import com.meldelix.scramble.ui.common.OnTabClickedListener;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.userprofile.UserProfileActivity;
import com.meldelix.scramble.ui.widget.Button;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import de.greenrobot.event.EventBus;

/**
 * Tab host callbacks arrive through OnTabClickedListener; tapping the already active tab scrolls
 * the list back to its first row.
 */
public class FriendsNavigatorFragment extends RematchFragment implements OnTabClickedListener {
    protected FriendsNavigatorAdapter mFriendsAdapter;
    protected Button mLoadingTryAgainButton;
    protected TextView mLoadingTextView;
    protected ListView mFriendsList;
    private View mSearchContainer;
    EditText mSearchEditText;
    OpponentType mOpponentType;
    Button mSearchClearButton;
    ProgressBar mSearchSpinner;
    View mInviteFriendsContainer;
    /**
     * Current search text; null or empty means the default list is shown instead of the three
     * search sections.
     */
    String mSearchString;
    /**
     * Whether the next build also asks the server for a matching user. Only mAutomaticUserSearch
     * sets it; every keystroke and clearSearch turn it off again.
     */
    boolean mSearchRemote;
    /**
     * True when the profile being listed belongs to the signed-in user. It gates the invite row,
     * the Facebook incentive views and the reload on CurrentUserUpdatedEvent.
     */
    boolean mIsCurrentUser;
    protected View mLoadingProgressBar;
    protected View mLoadingView;
    FacebookFriend mSelectedFacebookFriend;
    /**
     * The build task currently running, or null when idle. It is cleared in onPostExecute or when
     * a newer request cancels it.
     */
    BackgroundTask<Bundle, Void> mBuilderTask;
    /**
     * Profile user resolved by the last build. Null means nothing has loaded yet, which is what
     * refreshDataIfNecessary tests.
     */
    WFUser mBaseUser;
    private View mFacebookIncentCentrePrompt;
    private View mFacebookIncentBottomBanner;
    private SearchTextWatcher mSearchTextWatcher;
    @Nullable private String mCameFrom;
    private boolean mCreateGameOnClick = false;
    /**
     * -1 means never loaded or just cleared. Otherwise it counts refresh requests made since the
     * idle state; it is reset to 0 when a build finishes with nothing pending.
     */
    int mLoading = -1;
    private boolean mIsCurrentFragment = false;
    /**
     * Posted 1500 ms after the last keystroke, or run at once on the IME search action, to repeat
     * the build with a remote search.
     */
    Runnable mAutomaticUserSearch;
    Handler mHandler;
    /**
     * Orders rows with a last-game date first, newest first, then dateless rows. Among dateless
     * rows, those with a game user are sorted by case-insensitive name ahead of Facebook-only
     * rows. Any pair not matched by a branch returns 1, placing lhs after rhs.
     */
    protected final Comparator<FriendsListRowData> mUserLastActiveDateSort = new Comparator<FriendsListRowData>() {
        @Override
        public int compare(FriendsListRowData lhs, FriendsListRowData rhs) {
            Date left = lhs.getLastGameActiveDate();
            Date right = rhs.getLastGameActiveDate();

            int result = 1;

            // Both dateless: two Facebook-only rows, or two rows with game users, compare by
            // lowered display name, and a game-user row on the left wins with -1.
            if (left == null && right == null) {
                // If neither have dates compare on names
                if (lhs.mUser == null && rhs.mUser == null) {
                    result = lhs.getDisplayName(getContext()).toLowerCase(Locale.getDefault()).compareTo(
                            rhs.getDisplayName(getContext()).toLowerCase(Locale.getDefault()));
                } else if (lhs.mUser != null) {
                    if (rhs.mUser == null) {
                        result = -1;
                    } else {
                        result = lhs.getDisplayName(getContext()).toLowerCase(Locale.getDefault()).compareTo(
                                rhs.getDisplayName(getContext()).toLowerCase(Locale.getDefault()));
                    }
                }
            } else if (left != null) {
                // A dated row on the left goes ahead of a dateless one.
                if (right == null) {
                    result = -1;
                } else {
                    // Arguments reversed so the later date sorts first; a row active yesterday
                    // lands above one active last week.
                    result = right.compareTo(left);
                }
            }

            return result;
        }
    };
    /**
     * Case-insensitive name order in the default locale, used only for the Search type, whose rows
     * come from every cached user.
     */
    protected final Comparator<FriendsListRowData> mAlphaComparator = new Comparator<FriendsListRowData>() {
        @Override
        public int compare(FriendsListRowData lhs, FriendsListRowData rhs) {
            return lhs.getDisplayName(getContext()).toLowerCase(Locale.getDefault()).compareTo(
                    rhs.getDisplayName(getContext()).toLowerCase(Locale.getDefault()));
        }
    };

    /**
     * Stores every value in the argument Bundle so it survives fragment recreation and reaches the
     * background build as params[0]. Each call also logs a navigator view event. depth records how
     * many profiles deep this screen is and grows by one per profile opened from it.
     */
    public static FriendsNavigatorFragment newInstance(OpponentType type,
            long userId,
            String zId,
            String fbid,
            String name,
            String firstName,
            String lastName,
            String gwfImageUrl,
            int depth,
            boolean createGameOnClick,
            boolean includeInviteFriends,
            boolean isMainNav,
            String cameFrom) {
        Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.NAVIGATOR, ScrambleAnalytics.ZtPhylum.SEARCH, ScrambleAnalytics.ZtClass.VIEW);
        FriendsNavigatorFragment fragment = new FriendsNavigatorFragment();
        Bundle args = new Bundle();
        // Stored as the ordinal, so onCreateView maps it back through OpponentType.values();
        // reordering the enum would change what saved arguments mean.
        args.putInt("opponent_type", type.ordinal());
        args.putLong("user_id", userId);
        args.putString("z_id", zId);
        args.putString("fbid", fbid);
        args.putString("name", name);
        args.putString("first_name", firstName);
        args.putString("last_name", lastName);
        args.putString("gwf_image_url", gwfImageUrl);
        args.putString("came_from", cameFrom);
        args.putInt("depth", depth);
        args.putBoolean("create_game_on_click", createGameOnClick);
        args.putBoolean("show_invitable_friends", includeInviteFriends);
        args.putBoolean("is_main_nav", isMainNav);
        fragment.setArguments(args);
        return fragment;
    }

    public FriendsNavigatorFragment() {
        // Built in the constructor so the same Runnable instance can be cancelled later with
        // removeCallbacks.
        mAutomaticUserSearch = new Runnable() {
            @Override
            public void run() {
                mSearchRemote = true;
                refreshData(false);
            }
        };
        // A no-argument Handler binds to the looper of the thread constructing the fragment; the
        // delayed search runs there.
        mHandler = new Handler();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment is built without newInstance, in which case the
        // flag stays false and the origin stays null.
        Bundle args = getArguments();
        if (args != null) {
            mCreateGameOnClick = args.getBoolean("create_game_on_click");
            mCameFrom = args.getString("came_from");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.friends_navigator_fragment, container, false);
        // Setup the regular list.
        mFriendsAdapter = new FriendsNavigatorAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserProfile(view);
            }
        });
        mFriendsList = (ListView)view.findViewById(R.id.recent_opponent_list);
        mFriendsList.setAdapter(mFriendsAdapter);
        // Grab the loading view.
        mLoadingView = view.findViewById(R.id.loading_container);
        mLoadingProgressBar = view.findViewById(R.id.loading_progress_bar);
        mLoadingTextView = (TextView)view.findViewById(R.id.loading_textview);
        mLoadingTryAgainButton = (Button)view.findViewById(R.id.loading_try_again);
        mLoadingTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first puts mLoading back to -1 and mBaseUser to null, so refreshData
                // shows the loading state again and the reload is forced.
                clearData();
                refreshData(true);
            }
        });
        // getInt returns 0, which is RecentOpponents, when the key is missing. Only a stored
        // negative value selects the Friends fallback.
        int opponentIndex = getArguments().getInt("opponent_type");
        if (opponentIndex >= 0) {
            mOpponentType = OpponentType.values()[opponentIndex];
        } else {
            mOpponentType = OpponentType.Friends;
        }
        // Add a listener to give facebook users points.
        mFacebookIncentCentrePrompt = view.findViewById(R.id.fb_incent_centre_prompt);
        mFacebookIncentBottomBanner = view.findViewById(R.id.fb_incent_bottom_banner);
        View.OnClickListener incentFacebookListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startIncentivizedFacebookLogin();
            }
        };
        mFacebookIncentBottomBanner.setOnClickListener(incentFacebookListener);
        ((TextView)view.findViewById(R.id.fb_incent_centre_prompt_text)).setText(Html.fromHtml(getString(R.string.swf_txt_incentivized_facebook_centre_prompt)));
        mFacebookIncentCentrePrompt.setOnClickListener(incentFacebookListener);
        // Search for friends/ users
        mInviteFriendsContainer = view.findViewById(R.id.friends_navigator_invite_friends_container);
        mInviteFriendsContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Offers the share or invite dialog for the current opponent type; the row
                        // is visible only on the current user's own list.
                        showDialog(SocialShareImages.createInviteFriendsDialog(getBaseActivity(),
                                FriendsNavigatorFragment.this, mOpponentType, true));
                    }
                }
        );
        mSearchContainer = view.findViewById(R.id.friends_navigator_search_container);
        mSearchEditText = (EditText)mSearchContainer.findViewById(R.id.friends_navigator_search_edit_text);
        // Kept in a field so clearSearch can detach and reattach this exact watcher around its
        // setText call.
        mSearchTextWatcher = new SearchTextWatcher(this);
        mSearchEditText.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the search action is consumed; any other action returns false so the
                // EditText handles it normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Perform a search immediately, and remove pending search.
                    mHandler.removeCallbacks(mAutomaticUserSearch);
                    mAutomaticUserSearch.run();
                    result = true;
                }
                return result;
            }
        });
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.FRIENDS_LIST, ScrambleAnalytics.ZtPhylum.SEARCH, ScrambleAnalytics.ZtClass.CLICKED);
                }
            }
        });
        mSearchSpinner = (ProgressBar)mSearchContainer.findViewById(R.id.friends_navigator_search_spinner);
        mSearchClearButton = (Button)mSearchContainer.findViewById(R.id.friends_navigator_search_clear_button);
        mSearchClearButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearSearch(true);
                    }
                }
        );
        // Make the search visibility call for code cleanliness only
        clearSearch(false);
        // Build out a default UI asap then lets fill it with data.
        showDefaultView(null);
        // Register for data changes.
        EventBus.getDefault().register(this, CurrentUserUpdatedEvent.class, new Class[0]);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this, new Class[] {CurrentUserUpdatedEvent.class});
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs an incentive view event each time the page becomes visible to a user who still
        // qualifies for the reward.
        if (isVisibleToUser && isUserEligibleForIncentivizedFacebookConnectReward()) {
            trackIncentivizedFbConnnect(ScrambleAnalytics.ZtClass.VIEW);
        }
    }

    @Override
    public void onTabClicked(int index, int activeTabPosition) {
        // Ignores taps on other tabs and calls made before the list view exists.
        if (mFriendsList != null && index == activeTabPosition) {
            mFriendsList.smoothScrollToPosition(0);
        }
    }

    /**
     * Picks at most one incentive view. When searching, when the list is someone else's, or when
     * the user is not eligible, both stay GONE. For an eligible user on the Friends type with no
     * data, the centre prompt shows and the banner hides; in every other eligible case the banner
     * shows. The centre prompt's visibility is returned so showDefaultView can hide the empty
     * message behind it.
     */
    private int refreshIncentivizedFacebookViewVisibility(boolean hasData, boolean isSearching) {
        int centrePromptVisibility = View.GONE;
        int bannerVisibility = View.GONE;
        if (!isSearching && mIsCurrentUser && isUserEligibleForIncentivizedFacebookConnectReward()) {
            centrePromptVisibility = mOpponentType == OpponentType.Friends && !hasData ? View.VISIBLE : View.GONE;
            bannerVisibility = centrePromptVisibility == View.VISIBLE ? View.GONE : View.VISIBLE;
        }
        mFacebookIncentCentrePrompt.setVisibility(centrePromptVisibility);
        mFacebookIncentBottomBanner.setVisibility(bannerVisibility);
        return centrePromptVisibility;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing is loaded yet; returning to the screen keeps the current list.
        refreshDataIfNecessary();
    }

    public void setCurrentFragment(boolean isCurrent) {
        // Safety check.
        if (mIsCurrentFragment != isCurrent) {
            // When it becomes current, data is loaded if missing; when it stops being current, the
            // keyboard is hidden.
            mIsCurrentFragment = isCurrent;
            if (mIsCurrentFragment) {
                refreshDataIfNecessary();
            } else {
                hideSoftKeyboard(mSearchEditText);
            }
        }
    }

    /**
     * greenrobot EventBus delivers this on the main thread by method name. Only the viewer's own
     * list reloads, and it drops any search text.
     */
    public void onEventMainThread(CurrentUserUpdatedEvent event) {
        if (mIsCurrentUser) {
            clearData();
            clearSearch(false);
            refreshData(true);
        }
    }

    /**
     * Resets what a build establishes. After this, refreshDataIfNecessary will load again and
     * refreshData shows the loading state.
     */
    final void clearData() {
        mBaseUser = null;
        mIsCurrentUser = false;
        mSelectedFacebookFriend = null;
        mLoading = -1;
    }

    private void refreshDataIfNecessary() {
        if (mBaseUser == null) {
            refreshData(false);
        }
    }

    /**
     * Requests a rebuild. With force true, cached user stats and the blocked list are refetched.
     * The first call moves mLoading from -1 to 1 and starts a task. A second call while that task
     * runs makes it 2 and cancels the task without starting one. A third call finds no task, makes
     * it 3 and starts a fresh build. When that build finishes, mLoading is 2, so it resets to 0
     * and calls refreshData once more, which starts a final build at 1.
     */
    final void refreshData(final boolean force) {
        if (isFragmentLive()) {
            if (mLoading < 0 || mBaseUser == null) {
                // The loading screen appears only on the first load or after clearData; later
                // refreshes, such as each keystroke, keep the current list on screen.
                showLoadingState();
            }
            // Count the pending loads.
            mLoading = Math.max(0, mLoading) + 1;
            // Cancel an existing task, a further load follows once it is done.
            if (mLoading > 1 && mBuilderTask != null) {
                mBuilderTask.cancel(true);
                mBuilderTask = null;
            } else {
                final String searchString = mSearchString;
                final boolean searchRemote = mSearchRemote;
                final OpponentType opponentType = mOpponentType;
                // The spinner shows only for builds that include the remote search and is hidden
                // again in onPostExecute.
                if (mSearchRemote) {
                    mSearchSpinner.setVisibility(View.VISIBLE);
                }
                // Background task used to generate the basic list to be displayed to the user.
                mBuilderTask = new BackgroundTask<Bundle, Void>() {
                    @Override
                    public Void doInBackground(Bundle... params) {
                        // Runs off the UI thread. The search text, remote flag and opponent type
                        // are copies taken on the UI thread when the task was created.
                        WFUser[] establishedUser = establishUsers(params[0]);
                        boolean isSearching = !TextUtils.isEmpty(searchString);
                        // The default rows are always built because the search filters them. They
                        // are posted to the screen only when there is no search text, since search
                        // results replace them.
                        ArrayList<FriendsListRowData> baseResults = establishDefaultRows(
                                opponentType,
                                establishedUser[0],
                                establishedUser[1],
                                shouldIncludeInvitableFriends(params[0]),
                                force,
                                !isSearching);
                        if (isSearching && !isCancelled()) {
                            establishSearchRows(
                                    searchString,
                                    searchRemote,
                                    establishedUser[0],
                                    establishedUser[1],
                                    baseResults,
                                    shouldIncludeInvitableFriends(params[0]),
                                    force,
                                    !isCancelled());
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        // Runs on the UI thread. The counter drop tells whether more requests
                        // arrived while this build ran; see refreshData.
                        mLoading--;
                        mBuilderTask = null;
                        mSearchSpinner.setVisibility(View.INVISIBLE);
                        // We have some checks to execute... run again.
                        if (mLoading > 0) {
                            // Set to zero and only one more execution of this code will be valid.
                            mLoading = 0;
                            refreshData(false);
                        } else {
                            mLoading = 0;
                        }
                    }
                };
                // params[0] is the fragment's arguments, possibly null; establishUsers and
                // shouldIncludeInvitableFriends both accept null.
                mBuilderTask.executePooled(getArguments());
            }
        }
    }

    final boolean shouldIncludeInvitableFriends(Bundle args) {
        // Without arguments, Facebook friends who do not play are never listed.
        return args == null ? false : args.getBoolean("show_invitable_friends");
    }

    /**
     * Runs on the background thread. With no user id (-1), or one equal to the current user's, the
     * profile is the current user. Otherwise the cached user is used, or a placeholder filled from
     * the arguments, so other people's lists can still show a name and picture.
     */
    final WFUser[] establishUsers(@Nullable Bundle arguments) {
        long userId = -1;
        String zid = null;
        String fbid = null;
        String name = null;
        String firstName = null;
        String lastName = null;
        String gwfImageUrl = null;
        if (arguments != null) {
            userId = arguments.getLong("user_id", -1);
            zid = arguments.getString("z_id");
            fbid = arguments.getString("fbid");
            name = arguments.getString("name");
            firstName = arguments.getString("first_name");
            lastName = arguments.getString("last_name");
            gwfImageUrl = arguments.getString("gwf_image_url");
        }
        // Determine if we're looking at the current user's profile or someone else's.
        WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        WFUser profileUser = null;
        if (userId == -1 || (currentUser != null && currentUser.getUserId() == userId)) {
            profileUser = currentUser;
        } else {
            profileUser = ManagerRegistry.getUserCenter().getUser(userId);
            if (profileUser == null) {
                profileUser = new WFUser(userId, name);
                profileUser.setMeldelixAccountId(zid);
                profileUser.setFacebookId(fbid);
                profileUser.setFirstName(firstName);
                profileUser.setLastName(lastName);
                profileUser.setGwfImageUrl(gwfImageUrl);
            }
        }
        // Posts the result to the UI thread, where mBaseUser is set. That is what stops
        // refreshDataIfNecessary from loading again.
        onUpdateData(currentUser, profileUser);
        return new WFUser[] {
            currentUser, profileUser
        };
    }
    private void onUpdateData(final WFUser currentUser, final WFUser profileUser) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The build may finish after the view is gone, so nothing is touched unless the
                // fragment is still live.
                if (isFragmentLive()) {
                    mBaseUser = profileUser;
                    mIsCurrentUser = currentUser != null && profileUser != null && currentUser.matchesUserId(profileUser);
                    mInviteFriendsContainer.setVisibility(mIsCurrentUser ? View.VISIBLE : View.GONE);
                    // Searching needs a signed-in user; without one the box is disabled.
                    mSearchEditText.setEnabled(currentUser != null);
                }
            }
        });
    }

    /**
     * Builds the Friends, Recent Opponents and Others sections for a search. If nothing matches,
     * sections stays empty and the screen shows the no-match message. A null or missing profile
     * user counts as the viewer's own profile.
     */
    final void establishSearchRows(String searchString, boolean searchRemote, WFUser currentUser, WFUser profileUser, ArrayList<FriendsListRowData> baseList, boolean includeInvitableFriends, boolean force, boolean updateUI) {
        ArrayList<FriendsSection> sections = new ArrayList<>();
        boolean isUserProfile = profileUser == null || profileUser.matchesUserId(currentUser);
        // findUser returns null for empty text; CollectionUtils.isEmpty treats that like an empty
        // result.
        ArrayList<FriendsListRowData> returnedSearches = findUser(searchString, baseList, searchRemote, includeInvitableFriends);
        if (!CollectionUtils.isEmpty(returnedSearches)) {
            // Get all the users this user has played.
            ArrayList<Long> userIdsToQueryFor = new ArrayList<>();
            ArrayList<FriendsListRowData> friendsList = new ArrayList<>();
            // Passing the search hits as the filter keeps only friends that also appear among the
            // hits.
            getOneWayFriendsList(profileUser, isUserProfile, includeInvitableFriends, friendsList, userIdsToQueryFor, returnedSearches, force);

            // Recent Opponents.
            ArrayList<FriendsListRowData> recentOpponentList = new ArrayList<>();
            getRecentOpponentsList(profileUser, recentOpponentList, userIdsToQueryFor, returnedSearches);
            // Remove the duplicate entries.
            removeDuplicates(recentOpponentList, friendsList);
            removeDuplicates(returnedSearches, friendsList);
            removeDuplicates(returnedSearches, recentOpponentList);
            // Sort everything.
            Collections.sort(friendsList, mUserLastActiveDateSort);
            Collections.sort(recentOpponentList, mUserLastActiveDateSort);

            // The section ids 0, 1 and 2 are passed to FriendsSection with each header.
            sections.add(new FriendsSection(getString(R.string.friend_navigator_header_friends), 0, friendsList));
            sections.add(new FriendsSection(getString(R.string.friend_navigator_header_recent_opponents), 1, recentOpponentList));
            sections.add(new FriendsSection(getString(R.string.friend_navigator_header_others), 2, returnedSearches));
        }
        if (updateUI) {
            // 1 selects the search results view in the UI-thread dispatcher.
            onUpdateData(sections, 1);
        }
    }

    /**
     * Builds the unsearched list for the opponent type and returns it so a search can filter it.
     * Ids missing from the user cache are collected by the list builders, fetched in one call and
     * merged in. Undesirable users are then removed and the result is sorted; Search sorts by
     * name, every other type by last activity.
     */
    final ArrayList<FriendsListRowData> establishDefaultRows(OpponentType opponentType, WFUser currentUser, WFUser profileUser, boolean includeInvitableFriends, boolean force, boolean refreshUi) {
        // Determine what kind of people to look at.
        ArrayList<Long> userIdsToQueryFor = new ArrayList<>();
        ArrayList<FriendsListRowData> baseList = new ArrayList<>();
        Comparator<FriendsListRowData> sortingComparator = mUserLastActiveDateSort;
        boolean isUserProfile = profileUser == null || profileUser.matchesUserId(currentUser);
        switch (opponentType) {
            case Friends:
            case CurrentUser:
                getOneWayFriendsList(profileUser, isUserProfile, includeInvitableFriends, baseList, userIdsToQueryFor, null, force);
                break;
            case RecentOpponents:
                getRecentOpponentsList(profileUser, baseList, userIdsToQueryFor, null);
                break;
            case Search:
                getAllUsers(baseList);
                sortingComparator = mAlphaComparator;
                break;
        }
        // Make sure the blocked user list is available.
        if (currentUser != null) {
            WFUserStats currentUserStats = ManagerRegistry.getUserCenter().getCurrentUserStats();
            if (force || currentUserStats == null || currentUserStats.isBlockedUsersMissing()) {
                ManagerRegistry.getUserCenter().refreshBlockedUserList(ThreadMode.CurrentThread);
             }
        }
        // Fetch the corresponding gwf users and add any missing entries.
        List<WFUser> otherUsers = ManagerRegistry.getUserCenter().fetchGWFUsers(userIdsToQueryFor, isUserProfile);
        if (!CollectionUtils.isEmpty(otherUsers)) {
            for (WFUser inviteableableUser : otherUsers) {
                // Merging through addToFriendsList upgrades an existing Facebook-only row to a
                // combined row instead of adding a second one.
                addToFriendsList(baseList, null, inviteableableUser, includeInvitableFriends);
            }
        }
        removeUndesirableUsers(baseList, includeInvitableFriends);
        Collections.sort(baseList, sortingComparator);
        if (refreshUi) {
            // Add the sections.
            ArrayList<FriendsSection> sections = null;
            if (!CollectionUtils.isEmpty(baseList)) {
                sections = new ArrayList<FriendsSection>();
                // A single section without a header whose id is the Search ordinal, 3.
                sections.add(new FriendsSection(null, OpponentType.Search.ordinal(), baseList));
            }
            // An empty list posts null sections, which showDefaultView renders as the empty-state
            // message.
            onUpdateData(sections, 0);
        }
        return baseList;
    }
    /**
     * Switches to the UI thread and checks the fragment is still live before rendering; 1 means
     * search results and anything else the default view.
     */
    private void onUpdateData(final ArrayList<FriendsSection> sections, final int dataType) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFragmentLive()) {
                    if (dataType == 1) {
                        showSearchResultsView(sections);
                    } else {
                        showDefaultView(sections);
                    }
                }
            }
        });
    }
    /**
     * Returns null for empty text, else a new list. Matches are case-insensitive substring hits on
     * the row's name or display name, so "ann" matches "Joanna". A remote search adds at most one
     * user, after loading that user's profile on this thread. Unwanted users are filtered out of
     * the final list.
     */
    private ArrayList<FriendsListRowData> findUser(String searchString, ArrayList<FriendsListRowData> baseList, boolean searchRemote, boolean includeInvitableFriends) {
        ArrayList<FriendsListRowData> returnedSearches = null;
        if (!TextUtils.isEmpty(searchString)) {
            // Local search
            returnedSearches = new ArrayList<>();
            for (FriendsListRowData rowDatum : baseList) {
                if (rowDatum.getName().toLowerCase(Locale.getDefault()).contains(searchString.toLowerCase(Locale.getDefault())) ||
                        rowDatum.getDisplayName(getContext()).toLowerCase(Locale.getDefault()).contains(searchString.toLowerCase(Locale.getDefault()))) {
                    returnedSearches.add(rowDatum);
                }
            }
            // Remote search
            if (searchRemote) {
                WFUser searchUser = ManagerRegistry.getUserCenter().searchUsers(searchString);
                if (searchUser != null) {
                    LongSparseArray<Profile> profileList = ManagerRegistry.getUserCenter().fetchUserProfileOnCurrentThread(Collections.singletonList(searchUser));
                    ManagerRegistry.getUserCenter().updateUserWithProfile(searchUser, profileList);
                    returnedSearches.add(new FriendsListRowData(searchUser));
                }
            }
            removeUndesirableUsers(returnedSearches, includeInvitableFriends);

        }
        return returnedSearches;
    }
    /**
     * The watcher is detached around setText because clearing the text would otherwise reach
     * afterTextChanged, which calls clearSearch(true) and reloads. Any pending remote search is
     * dropped, and a reload follows only if manualReload is true.
     */
    final void clearSearch(boolean manualReload) {
        mSearchString = null;
        mSearchRemote = false;
        mSearchClearButton.setVisibility(View.INVISIBLE);
        mSearchEditText.removeTextChangedListener(mSearchTextWatcher);
        mSearchEditText.setText("");
        mSearchEditText.addTextChangedListener(mSearchTextWatcher);
        mHandler.removeCallbacks(mAutomaticUserSearch);
        if (manualReload) {
            refreshData(false);
        }
    }

    private void showLoadingState() {
        if (isFragmentLive()) {
            mFriendsList.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            mLoadingTextView.setVisibility(View.VISIBLE);
            mLoadingTextView.setText(getResources().getString(R.string.general_loading));
            mLoadingTryAgainButton.setVisibility(View.GONE);
            // Passing hasData as true keeps the centre prompt hidden while loading; an eligible
            // user sees the banner instead.
            refreshIncentivizedFacebookViewVisibility(true, false);
        }
    }
    /**
     * Renders the unsearched list, or an empty state when there are no sections. The empty message
     * depends on the type, and the list owner's short name is used only once it is known. When the
     * incentive centre prompt is showing, the loading container and text are hidden so the prompt
     * takes their place.
     */
    final void showDefaultView(ArrayList<FriendsSection> sections) {
        if (isFragmentLive()) {
            if (CollectionUtils.isEmpty(sections)) {
                mFriendsList.setVisibility(View.GONE);
                mLoadingProgressBar.setVisibility(View.GONE);
                mLoadingTryAgainButton.setVisibility(View.GONE);
                mFriendsAdapter.setRowData(null);
                if (mOpponentType == OpponentType.CurrentUser) {
                    mLoadingTextView.setText(R.string.friend_navigator_no_users);
                } else if (mBaseUser != null && mOpponentType == OpponentType.Friends) {
                    // Show string about no friends.
                    mLoadingTextView.setText(getString(R.string.friend_navigator_no_friends, mBaseUser.getShortDisplayName()));
                } else {
                    mLoadingTextView.setText("");
                }
                if (refreshIncentivizedFacebookViewVisibility(false, false) == View.VISIBLE) {
                    mLoadingView.setVisibility(View.GONE);
                    mLoadingTextView.setVisibility(View.GONE);
                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingTextView.setVisibility(View.VISIBLE);
                }
            } else {
                mLoadingView.setVisibility(View.GONE);
                mLoadingProgressBar.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mFriendsList.setVisibility(View.VISIBLE);
                mFriendsAdapter.setRowData(sections);
                refreshIncentivizedFacebookViewVisibility(true, false);
            }
        }
    }

    /**
     * Renders the search sections, or a no-match message when there are none. Both incentive views
     * are always hidden while searching.
     */
    final void showSearchResultsView(final List<FriendsSection> sections) {
        if (isFragmentLive()) {
            if (CollectionUtils.isEmpty(sections)) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingProgressBar.setVisibility(View.GONE);
                mLoadingTextView.setVisibility(View.VISIBLE);
                mLoadingTextView.setText(R.string.friend_navigator_no_matches);
                mFriendsList.setVisibility(View.GONE);
            } else {
                mLoadingView.setVisibility(View.GONE);
                mLoadingProgressBar.setVisibility(View.GONE);
                mFriendsList.setVisibility(View.VISIBLE);
                mFriendsAdapter.setRowData(sections);
            }
            refreshIncentivizedFacebookViewVisibility(true, true);
        }
    }

    /**
     * The one-way friends of the given user, plus the Facebook friends when looking at the current user.
     */
    private void getOneWayFriendsList(WFUser user, boolean isUserProfile, boolean includeInvitableFriends, ArrayList<FriendsListRowData> baseList, ArrayList<Long> userIdsToQueryFor, List<FriendsListRowData> serachResults, boolean forceRefresh) {
        // Reuses cached stats unless forced, missing or expired, in which case they are fetched
        // synchronously. Cached friends become rows and uncached ids go into userIdsToQueryFor.
        // With a non-empty serachResults list, only friends found in it are added; with null or
        // empty, every friend is added.
        if (user != null) {
            // Turn Based games
            WFUserStats userStats = ManagerRegistry.getUserCenter().getUserStats(user.getUserId());
            if (forceRefresh || userStats == null || userStats.isExpired()) {
                userStats = fetchUserStats(user, isUserProfile);
            }
            if (userStats != null) {
                List<Long> turnBasedIds = userStats.getOneWayFriendIds();
                if (!CollectionUtils.isEmpty(turnBasedIds)) {
                    for (Long turnBasedId : turnBasedIds) {
                        WFUser otherUser = ManagerRegistry.getUserCenter().getUser(turnBasedId);
                        if (otherUser == null) {
                            userIdsToQueryFor.add(turnBasedId);
                        } else {
                            if (CollectionUtils.isEmpty(serachResults)) {
                                baseList.add(new FriendsListRowData(otherUser));
                            } else {
                                 if (findInList(serachResults, null, otherUser) != null) {
                                     baseList.add(new FriendsListRowData(otherUser));
                                 }
                            }
                        }
                    }
                }
            }
            // Facebook
            if (isUserProfile) {
                SocialProfile profileManager = Services.getProfileManager().getCurrentUser();
                if (profileManager != null) {
                    // A new list so taggable friends can be appended without touching the
                    // profile's own friend list.
                    ArrayList<FacebookFriend> fbFriendsList = new ArrayList<>(profileManager.getFriendsCopy());
                    if (includeInvitableFriends) {
                        fbFriendsList.addAll(profileManager.getTaggableFriendsCopy());
                    }
                    for (FacebookFriend friend : fbFriendsList) {
                        if (friend != null) {
                            // Maps the Facebook id to a game user; null means this friend does not
                            // play, giving a Facebook-only row.
                            WFUser fbToGWFUser = ManagerRegistry.getUserCenter().getFacebookUser(friend.getId());
                            if (CollectionUtils.isEmpty(serachResults)) {
                                addToFriendsList(baseList, friend, fbToGWFUser, includeInvitableFriends);
                            } else {
                                 if (findInList(serachResults, friend, fbToGWFUser) != null) {
                                     addToFriendsList(baseList, friend, fbToGWFUser, includeInvitableFriends);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Runs synchronously and returns the first stats entry from the batch fetch, or null if the
     * user is null or nothing came back.
     */
    private WFUserStats fetchUserStats(WFUser user, boolean isUserProfile) {
        WFUserStats stats = null;
        if (user != null) {
            ArrayList<WFUser> userWrapper = new ArrayList<>();
            userWrapper.add(user);
            List<WFUserStats> statsWrapper = ManagerRegistry.getUserCenter().fetchUserStatsOnCurrentThread(userWrapper, isUserProfile);
            if (!CollectionUtils.isEmpty(statsWrapper)) {
                stats = statsWrapper.get(0);
            }
        }
        return stats;
    }
    /**
     * Adds a row unless an equivalent one exists. A Facebook-only row is added only when invitable
     * friends are included. If a matching row has no game user and gwfUser is set, that row is
     * replaced with a combined one, keeping its Facebook friend when fbFriend is null. The
     * replacement moves to the end, but every caller sorts afterwards.
     */
    private void addToFriendsList(List<FriendsListRowData> baseList, FacebookFriend fbFriend, WFUser gwfUser, boolean includeInvitableFriends) {
        FriendsListRowData foundEntry = findInList(baseList, fbFriend, gwfUser);
        if (foundEntry == null) {
            // Facebook-only entries are added only when invitable friends are included
            if (includeInvitableFriends || gwfUser != null) {
                baseList.add(new FriendsListRowData(fbFriend, gwfUser));
            }
        } else {
            // Freshen up the entry
            if (foundEntry.mUser == null && gwfUser != null) {
                baseList.remove(foundEntry);
                baseList.add(new FriendsListRowData(fbFriend == null ? foundEntry.mFacebookUser : fbFriend, gwfUser));
            }
        }
    }
    /**
     * Scans from the last row backwards and returns the first row that matches the game user id or
     * the Facebook id, or null.
     */
    private FriendsListRowData findInList(List<FriendsListRowData> listToCheck, FacebookFriend fbFriend, WFUser gwfUser) {
        for (int row = listToCheck.size() - 1; row >= 0; row--) {
            FriendsListRowData rowDatum = listToCheck.get(row);
            // Prioritize GWF id check.
            if (gwfUser != null && rowDatum.mUser != null && rowDatum.mUser.getUserId() == gwfUser.getUserId()) {
                return rowDatum;
            }
            // Next block exists to forcefully merge FbUsers with Users.
            String rowDatumFacebookId = rowDatum.getFacebookId();
            String facebookIdToMatch = getFacebookId(fbFriend, gwfUser);
            // Both ids must be valid, so two rows that simply lack Facebook ids are never treated
            // as the same person.
            if (WFUser.isValidFacebookId(rowDatumFacebookId) && WFUser.isValidFacebookId(facebookIdToMatch) &&
                    TextUtils.equals(rowDatumFacebookId, facebookIdToMatch)) {
                return rowDatum;
            }
        }
        return null;
    }
    private String getFacebookId(FacebookFriend fbFriend, WFUser gwfUser) {
        // A Facebook friend's own id wins; otherwise the game user's linked Facebook id is used.
        return fbFriend != null ? fbFriend.getId() : gwfUser != null ? gwfUser.getFacebookId() : null;
    }
    /**
     * The recent opponents of the given user.
     */
    private void getRecentOpponentsList(WFUser user, ArrayList<FriendsListRowData> baseList, ArrayList<Long> userIdsToQueryFor, List<FriendsListRowData> searchResults) {
        // Bot ids are passed so the user's recent-opponent map omits them. Keys are numeric ids
        // held as strings, and keys that do not parse are skipped. Uncached ids are queued for
        // fetching. With searchResults given, the matching search row objects themselves are
        // added, so removeDuplicates later moves them out of Others.
        if (user != null) {
            Map<String, String> recentOpponentIds = user.getRecentOpponents(TournamentCenter.getBotIds());
            if (recentOpponentIds != null) {
                for (String id : recentOpponentIds.keySet()) {
                    long recentId;
                    try {
                        recentId = Long.parseLong(id);
                    } catch (NumberFormatException ex) {
                        continue;
                    }
                    WFUser otherUser = ManagerRegistry.getUserCenter().getUser(recentId);
                    if (otherUser == null) {
                        userIdsToQueryFor.add(recentId);
                    } else {
                        if (searchResults != null) {
                            for (FriendsListRowData searchRowDatum : searchResults) {
                                if (searchRowDatum.mUser != null && searchRowDatum.mUser.getUserId() == recentId) {
                                    baseList.add(searchRowDatum);
                                }
                            }
                        } else {
                            baseList.add(new FriendsListRowData(otherUser));
                        }
                    }
                }
            }
        }
    }
    /**
     * Removes from uniqueUsers every row that findInList finds in listToScan. Iterating backwards
     * keeps indexes valid while removing. A null uniqueUsers is left alone.
     */
    private void removeDuplicates(List<FriendsListRowData> uniqueUsers, List<FriendsListRowData> listToScan) {
        int size = uniqueUsers == null ? 0 : uniqueUsers.size();
        for (int row = size - 1; row >= 0; row--) {
            FriendsListRowData rowDatum = uniqueUsers.get(row);
            // Is this account the same as one of the existing accounts ?
            if (rowDatum != null && findInList(listToScan, rowDatum.mFacebookUser, rowDatum.mUser) != null) {
                uniqueUsers.remove(row);
            }
        }
    }
    /**
     * Rows with a real game user id (above 0) either start a game or open that user's profile.
     * Facebook-only rows open the invite flow. The extras reuse the argument keys newInstance
     * writes, so the profile screen can build its own navigator from them.
     */
    public void showUserProfile(View view) {
        if (!TextUtils.isEmpty(mSearchString)) {
            Services.getAnalytics().trackEvent(
                    ScrambleAnalytics.ZtCounter.FLOWS,
                    ScrambleAnalytics.ZtKingdom.FRIENDS_LIST,
                    ScrambleAnalytics.ZtPhylum.SEARCH,
                    ScrambleAnalytics.ZtClass.SELECTED,
                    OpponentType.getOpponentTypeFamily(mOpponentType));
        }
        FriendsListRowData tag = (FriendsListRowData)view.getTag();
        if (tag != null) {
            if (tag.mUser != null && tag.mUser.getUserId() > 0) {
                if (mCreateGameOnClick) {
                    challenge(tag.mUser.getUserId(), WFGame.WFGameCreationType.UserName);
                } else {
                    Intent i = new Intent(getContext(), UserProfileActivity.class);
                    i.putExtra("user_id", tag.mUser.getUserId());
                    i.putExtra("z_id", tag.mUser.getMeldelixAccountId());
                    i.putExtra("fbid", tag.mUser.getFacebookId());
                    i.putExtra("name", tag.mUser.getName());
                    i.putExtra("first_name", tag.mUser.getFirstName());
                    i.putExtra("last_name", tag.mUser.getLastName());
                    i.putExtra("gwf_image_url", tag.mUser.getGwfImageUrl());
                    // An explicit origin from the arguments wins; otherwise the opponent type's
                    // own origin id is sent.
                    i.putExtra("came_from", mCameFrom != null ? mCameFrom : mOpponentType.mCameFromId);
                    i.putExtra("create_game_on_click", mCreateGameOnClick);
                    Bundle args = getArguments();
                    if (args != null) {
                        // Without arguments, depth is left out entirely.
                        i.putExtra("depth", args.getInt("depth", 0) + 1);
                    }
                    startActivity(i);
                }
           } else if (tag.mFacebookUser != null) {
                showInviteDialog(tag.mFacebookUser);
            }
        }
    }
    /**
     * Without current user stats, only the current user is dropped. With stats, Facebook-only rows
     * stay only when invitable friends are included. Rows with a game user stay unless the user
     * center marks them undesirable or they are the current user.
     */
    private void removeUndesirableUsers(ArrayList<FriendsListRowData> baseList, boolean includeInvitableFriends) {
        ScrambleUserCenter userCenter = ManagerRegistry.getUserCenter();
        WFUserStats currentUserStats = userCenter.getCurrentUserStats();
        if (currentUserStats == null) {
            // Just remove this user, its easy.
            removeCurrentUser(baseList);
        } else {
            // Set some defaults
            long currentUserId = userCenter.getCurrentUserId();
            for (int row = baseList.size() - 1; row >= 0; row--) {
                FriendsListRowData rowDatum = baseList.get(row);
                WFUser gwfUser = rowDatum.mUser;
                if (gwfUser == null) {
                    // Facebook only
                    if (rowDatum.mFacebookUser != null && includeInvitableFriends) {
                        continue;
                    }
                    // Remove.
                } else {
                    if (!userCenter.isUndesirableUser(gwfUser.getUserId(), currentUserId, currentUserStats) && gwfUser.getUserId() != currentUserId) {
                        continue;
                    }
                    // Remove.
                }
                baseList.remove(row);
            }
        }
    }
    /**
     * Removes only the last row that belongs to the current user, then stops.
     */
    private void removeCurrentUser(ArrayList<FriendsListRowData> baseList) {
        if (baseList == null) {
            return;
        }
        // Prepare for search.
        long currentUserId = ManagerRegistry.getUserCenter().getCurrentUserId();
        for (int row = baseList.size() - 1; row >= 0; row--) {
            FriendsListRowData rowDatum = baseList.get(row);
            WFUser gwfUser = rowDatum.mUser;
            if (gwfUser == null) {
                continue;
            }
            if (gwfUser.getUserId() == currentUserId) {
                baseList.remove(row);
                return;
            }
        }
    }
    private void getAllUsers(ArrayList<FriendsListRowData> baseList) {
        List<WFUser> userList = ManagerRegistry.getUserCenter().getAllUsers();
        for (WFUser friend : userList) {
            baseList.add(new FriendsListRowData(friend));
        }
    }
    /**
     * Remembers the friend for InviteFacebookFriendListener's tracking. It stops without a friend,
     * a Facebook login, a current user or network; the network check shows its own dialog.
     * Otherwise it shows progress dialog 131, asks for a send key and then sends the invite.
     */
    protected void showInviteDialog(FacebookFriend friend) {
        mSelectedFacebookFriend = friend;
        if (mSelectedFacebookFriend == null || !Services.getProfileManager().isLoggedIn() || !ManagerRegistry.getUserCenter().hasCurrentUser() || checkAndShowNoNetwork()) {
            return;
        }
        Services.getSoundManager().playSound(911);
        // Boot up a "please wait" dialog
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WFNewAlertDialogFragment newDialog = WFNewAlertDialogFragment.createGeneralProgressDialog(getContext(), 131, getSafeString(R.string.general_loading));
                FriendsNavigatorFragment.this.showDialog(newDialog);
            }
        });
        // First request a sendKey for this user so that we can track them inviting the given user. Then go ahead and invite them.
        final String facebookId = mSelectedFacebookFriend.getId();
        // A failed send-key request still continues, with a null key, so the invite is sent in
        // both cases. finish removes dialog 131 first.
        ManagerRegistry.getUtilityCenter().fetchSendkey("request", "invite_user", null, facebookId, new WFCallback<String>() {
            @Override
            public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
                finish(null);
            }

            @Override
            public void onComplete(String sendKey) {
                finish(sendKey);
            }

            public void finish(String sendKey) {
                FriendsNavigatorFragment.this.removeDialog(131);
                FriendsNavigatorFragment.this.inviteActionFinish(facebookId, sendKey);
            }
        });
    }

    protected void inviteActionFinish(String facebookId, String sendKey) {
        FacebookManager facebookManager = Services.getProfileManager();
        // Request that this user be invited.
        String appName = ScrambleApplication.getInstance().getApplicationName();
        String title = getSafeString(R.string.facebook_contact_list_user_facebook_invite_title);
        String message = getSafeString(R.string.facebook_contact_list_user_facebook_invite_message, appName);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Without an attached activity the request is skipped.
            facebookManager.sendRequest(activity, facebookId, message, title, new InviteFacebookFriendListener(this, sendKey));
        }
    }

    @Override
    protected void refreshUI() {
        // Base-class refreshes route into the normal, unforced rebuild.
        refreshData(false);
    }

    /**
     * Returns true when it has shown the no-connection dialog (id 128), which makes
     * showInviteDialog stop.
     */
    private boolean checkAndShowNoNetwork() {
        boolean showed = false;
        if (!AndroidUtils.isNetworkAvailable(getContext())) {
            String title = getSafeString(R.string.error_message_internet_connection_required_title);
            String msg = getSafeString(R.string.error_message_internet_connection_required_message, ScrambleApplication.getInstance().getApplicationName());
            showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(getContext(), 128, title, msg));
            showed = true;
        }
        return showed;
    }

    final void trackIncentivizedFbConnnect(ScrambleAnalytics.ZtClass eventClass) {
        // Recent Opponents reports its own phylum; every other type reports the friends one.
        ScrambleAnalytics.ZtPhylum opponentTypePhylum = mOpponentType == OpponentType.RecentOpponents ? ScrambleAnalytics.ZtPhylum.RECENT_CREATEGAME : ScrambleAnalytics.ZtPhylum.FRIENDS_CREATEGAME;
        Services.getAnalytics().trackEvent(
                ScrambleAnalytics.ZtCounter.FLOWS,
                ScrambleAnalytics.ZtKingdom.FB_CONNECT_INCENTIVIZED,
                opponentTypePhylum,
                eventClass);
    }

    private boolean isUserEligibleForIncentivizedFacebookConnectReward() {
        WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        // Eligible only when signed in to the game, with no valid Facebook id on the account and
        // no active Facebook login.
        return currentUser != null && !currentUser.hasValidFacebookId() && !Services.getProfileManager().isLoggedIn();
    }

    final void startIncentivizedFacebookLogin() {
        trackIncentivizedFbConnnect(ScrambleAnalytics.ZtClass.CLICK);
        // Result reaches IncentivizedFacebookLoginListener, which reloads the list and grants the
        // reward on success.
        LoginUtils.loginWithFacebook(this, new IncentivizedFacebookLoginListener(this), true, true);
    }
    final void showFacebookRewardDialog() {
        if (isFragmentLive()) {
            // 156 is this dialog's id for the base fragment's dialog handling.
            WFNewAlertDialogFragment.Builder diag = new WFNewAlertDialogFragment.Builder(getContext(), 156);
            diag.setHeaderIconDrawableResourceId(R.drawable.graphic_dialogue_rewards);
            diag.setTitle(R.string.dialog_fb_incent_connect_title);
            diag.setMessage(R.string.dialog_fb_incent_connect_message);
            diag.setIsHighlightBig(true);
            diag.setPositiveButton(R.string.general_ok);
            showDialog(diag.create());
        }
    }

    /**
     * Selects what the navigator lists; the ordinal travels in the arguments. Each value carries a
     * display string resource and the origin id sent to the profile screen.
     */
    public enum OpponentType {
        RecentOpponents( R.string.friend_navigator_tab_recent_opponents, "recent"),
        Friends( R.string.friend_navigator_tab_friends, "friends"),
        CurrentUser( R.string.friend_navigator_current_user, "friends_navigator"),
        Search( R.string.friend_navigator_tab_friends, "username");

        public final int mDisplayStringResource;
        public final String mCameFromId;

        OpponentType(int displayStringResource, String cameFromId) {
            mDisplayStringResource = displayStringResource;
            mCameFromId = cameFromId;
        }

        public static ScrambleAnalytics.ZtPhylum getOpponentTypePhylum(OpponentType opponentType) {
            // Only RecentOpponents maps to RECENT; every other value maps to FRIENDS.
            return opponentType == RecentOpponents ? ScrambleAnalytics.ZtPhylum.RECENT : ScrambleAnalytics.ZtPhylum.FRIENDS;
        }

        public static ScrambleAnalytics.ZtFamily getOpponentTypeFamily(OpponentType opponentType) {
            // Only RecentOpponents counts as not a friend for analytics.
            return opponentType == RecentOpponents ? ScrambleAnalytics.ZtFamily.NOT_FRIEND : ScrambleAnalytics.ZtFamily.FRIEND;
        }
    }

    /**
     * Static with an explicit fragment reference; it writes the fragment's search fields directly.
     */
    static class SearchTextWatcher implements TextWatcher {
        final FriendsNavigatorFragment fragment;

        SearchTextWatcher(FriendsNavigatorFragment nav) {
            fragment = nav;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            fragment.mSearchClearButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            int length = s.length();
            // Deleting all text behaves like the clear button: the search is reset and the default
            // list reloaded.
            if (length == 0) {
                fragment.clearSearch(true);
            } else {
                // Reset and wait for milliseconds until the user is done writing.
                fragment.mSearchString = s.toString();
                fragment.mSearchRemote = false;
                fragment.mHandler.removeCallbacks(fragment.mAutomaticUserSearch);
                // Set a timer to perform the search on the server.
                fragment.refreshData(false);
                if (length >= 1) {
                    fragment.mHandler.postDelayed(fragment.mAutomaticUserSearch, 1500);
                }
            }
        }
    }

    public static class IncentivizedFacebookLoginListener implements LoginResultCallback {
        final FriendsNavigatorFragment fragment;

        protected IncentivizedFacebookLoginListener(FriendsNavigatorFragment nav) {
            fragment = nav;
        }

        /**
         * Logs the outcome and reloads with force in both cases. On success it also refreshes the
         * token count in the background and shows the reward dialog.
         */
        private void finishLogin(boolean failed) {
            fragment.trackIncentivizedFbConnnect(!failed ? ScrambleAnalytics.ZtClass.SUCCESS : ScrambleAnalytics.ZtClass.FAILURE);
            // Force a refresh of the search data.
            fragment.clearSearch(false);
            fragment.refreshData(true);
            // Refresh the tokens.
            if (!failed) {
                ManagerRegistry.getTokenManager().refreshTokenCountFromServer(null, ThreadMode.BackgroundThread, true);
                fragment.showFacebookRewardDialog();
            }
        }

        @Override
        public void onSuccess() {
            finishLogin(false);
        }

        @Override
        public void onFailure() {
            finishLogin(true);
        }
    }

    /**
     * Tracks the outcome of a Facebook invite request, carrying the send key fetched before the
     * request.
     */
    static class InviteFacebookFriendListener implements CancelableCallback {
        private String mSendKey;
        final FriendsNavigatorFragment fragment;

        public InviteFacebookFriendListener(FriendsNavigatorFragment nav, String sendKey) {
            fragment = nav;
            mSendKey = sendKey;
        }

        @Override
        public void onSuccess() {
            zTrack(true);
        }

        @Override
        public void onCancel() {
            zTrack(false);
        }

        @Override
        public void onFailure() {
            zTrack(false);
        }

        /**
         * A display event is logged for every outcome, then click on success or cancel otherwise.
         * On success, the invite is recorded with the current user's Facebook id, the recipient
         * and the send key.
         */
        public void zTrack(boolean isSuccess) {
            Services.getAnalytics().trackEvent(
                    ScrambleAnalytics.ZtCounter.FLOWS,
                    ScrambleAnalytics.ZtKingdom.REQUEST,
                    ScrambleAnalytics.ZtPhylum.INVITE_USER,
                    ScrambleAnalytics.ZtClass.DISPLAY);
            Services.getAnalytics().trackEvent(
                    ScrambleAnalytics.ZtCounter.FLOWS,
                    ScrambleAnalytics.ZtKingdom.REQUEST,
                    ScrambleAnalytics.ZtPhylum.INVITE_USER,
                    isSuccess ? ScrambleAnalytics.ZtClass.CLICK : ScrambleAnalytics.ZtClass.CANCEL);
            if (isSuccess) {
                WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
                if (currentUser != null) {
                    String facebookId = currentUser.getFacebookId();
                    // Read when the callback runs, so it reflects the friend selected last; null
                    // when none is selected.
                    String recipients = fragment.mSelectedFacebookFriend != null ? "" + fragment.mSelectedFacebookFriend.getId() : null;
                    // Track the sent invite.
                    Services.getAnalytics().recordMessage(facebookId, recipients, "invite_user", null, null, mSendKey);
                }
            }
        }
    }
}
