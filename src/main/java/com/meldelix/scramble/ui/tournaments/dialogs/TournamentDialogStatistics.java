/*
 * Full-screen dialog fragment that shows one tournament player's profile: name and picture, an
 * experience bar for the current user, a challenge button, and one pager page of stats per table,
 * with a trophy view. Arguments packed by newInstance are read again in each onResume by
 * getUserToShow. If no player is found, the dialog closes. Otherwise displayUser fills the views
 * and builds a table list that feeds TableStatsFragmentPagerAdapter. A challenge runs from
 * onChallenge to createGameAgainstUser, and its asynchronous callbacks test mChallengeButton and
 * isFragmentLive because onDestroyView nulls the view references. The tournament-badge config flag
 * chooses between an action-bar layout (with slide animation and trophy) and a plain close-button
 * layout.
 */
package com.meldelix.scramble.ui.tournaments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.astuetz.viewpager.extensions.OGPagerSlidingTabStrip;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.tournaments.TournamentCenter;
import com.meldelix.scramble.appmodel.tournaments.TournamentPlayer;
import com.meldelix.scramble.appmodel.tournaments.TournamentTable;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.common.TournamentDisplayPictureView;
import com.meldelix.scramble.ui.common.TournamentDisplayPictureView.TournamentDisplayPictureListener;
import com.meldelix.scramble.ui.common.TournamentExperienceBarView;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.gamestart.GameStartActivity;
import com.meldelix.scramble.ui.tournaments.TournamentLevelRewardTextView;
import com.meldelix.scramble.ui.userprofile.TournamentTrophyView;
import com.meldelix.scramble.ui.userprofile.UserProfilePictureDialog;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.scramble.ui.widget.util.TypefaceCache;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows full stats for a user. The stats are organized into tabs, one per table.
 */
public class TournamentDialogStatistics extends TournamentDialogAbstract implements TournamentDisplayPictureListener {

    /**
     * Argument key for the player to show; an absent or zero id makes getUserToShow return null,
     * so the dialog closes itself on resume.
     */
    public static final String KEY_USER_ID = "user_id";
    /**
     * Argument key for the pager page selected first; Bundle.getInt yields 0 when it is missing.
     */
    private static final String KEY_CURRENT_TABLE = "currentTable";
    private static final String KEY_FACEBOOK_ID = "facebookId";
    private static final String KEY_USER_NAME = "userName";

    private OGPagerSlidingTabStrip mTabs;
    private ViewPager mViewPager;
    private TextView mNameTextView;
    private TournamentDisplayPictureView mTournamentDisplayPictureView;
    TextView mChallengeButton;
    private TableStatsFragmentPagerAdapter mTabAdapter;
    /**
     * Player being shown, resolved again on every onResume; the pager adapter, onChallenge and the
     * trophy check read this field rather than a parameter, so it must be set before those run.
     */
    TournamentPlayer mUser;
    private TournamentTrophyView mTournamentTrophyView;
    private TextView mActionBarTextView;

    /**
     * Packs every argument into a Bundle; a tournamentId of -1 makes buildTableDataModel list
     * every table the player has unlocked instead of one tournament's current table.
     */
    public static DialogIdDialogFragment newInstance(Fragment parentFragment, int requestCode, long userId,
            long tournamentId, int currentTable, String userId3rdParty, String userName3rdParty) {
        Bundle args = new Bundle();
        args.putLong(KEY_USER_ID, userId);
        args.putInt(KEY_CURRENT_TABLE, currentTable);
        args.putString(KEY_FACEBOOK_ID, userId3rdParty);
        args.putString(KEY_USER_NAME, userName3rdParty);
        // This literal key must match the one read in getTournamentId.
        args.putLong("tournamentId", tournamentId);
        return finalizeNewInstance(new TournamentDialogStatistics(), parentFragment, requestCode, args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog retVal = super.onCreateDialog(savedInstanceState);
        // The slide animation is applied only in the badge layout; the classic dialog keeps the
        // default window animation.
        if (ScrambleAppConfig.isTournamentBadgeEnabled()) {
            // Animate the transition
            retVal.getWindow().getAttributes().windowAnimations = R.style.Animation_SlideDialogAnimation;
        }
        return retVal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style is set in onCreate so it is in place before the base class builds the dialog in
        // onCreateDialog.
        setStyle(STYLE_NO_FRAME, R.style.Theme_Dialog_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retVal = inflater.inflate(R.layout.tournament_dialog_statistics, container, false);

        mChallengeButton = (TextView) retVal.findViewById(R.id.challenge_button);
        mTabs = (OGPagerSlidingTabStrip) retVal.findViewById(R.id.stats_table_tabs);
        mViewPager = (ViewPager) retVal.findViewById(R.id.stats_table_view_pager);
        mTournamentDisplayPictureView = (TournamentDisplayPictureView) retVal.findViewById(R.id.user_display_picture);
        mTournamentDisplayPictureView.setListener(this);
        mNameTextView = (TextView) retVal.findViewById(R.id.user_name_text);
        mTournamentTrophyView = (TournamentTrophyView) retVal.findViewById(R.id.tournament_trophy);
        mActionBarTextView = (TextView) retVal.findViewById(R.id.tournament_profile_action_bar_title_text);

        View closeButton = retVal.findViewById(R.id.close_button);
        View actionBar = retVal.findViewById(R.id.tournament_profile_action_bar);
        // Badge layout: the action-bar title area closes the dialog and the separate close button
        // is hidden. Otherwise the close button is shown and routed to onClick.
        if (ScrambleAppConfig.isTournamentBadgeEnabled()) {
            mActionBarTextView.setVisibility(View.VISIBLE);
            actionBar.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            View actionBarTitleLayout = retVal.findViewById(R.id.tournament_profile_action_bar_title_layout);
            actionBarTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog();
                }
            });
        } else {
            // Show the old dialog
            mActionBarTextView.setVisibility(View.GONE);
            actionBar.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(this);
        }

        return retVal;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // References are nulled so async callbacks that test mChallengeButton for null stop
        // touching views after the view is gone; the picture listener is detached first so it
        // cannot call back into this fragment.
        mChallengeButton = null;
        mTabs = null;
        mViewPager = null;
        mTournamentDisplayPictureView.setListener(null);
        mTournamentDisplayPictureView = null;
        mNameTextView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTournamentDisplayPictureView.setFacebookImageBackground(R.drawable.tournament_player_bg_stats);

        // Set up the tab widget
        mTabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.tournament_stats_tab_text_size));
        mTabs.setIndicatorColor(getResources().getColor(R.color.tab_indicator));
        mTabs.setTypeface(TypefaceCache.get(getActivity(), getActivity().getString(R.string.tabs_text_typeface)),
                Typeface.NORMAL);
        mViewPager.setPageMargin(0);

        // ViewPager treats an offscreen page limit below 1 as 1, so neighbouring stat pages are
        // still kept alive.
        mViewPager.setOffscreenPageLimit(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resolving the player on every resume rebuilds the adapter and pages, so the stats
        // reflect the latest tournament data when the user returns.
        mUser = getUserToShow(getArguments());

        // With no resolvable player, there is nothing to show, so the dialog dismisses itself.
        if (mUser == null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                }
            });
        } else {
            displayUser(mUser);
        }
    }

    /**
     * Needs the views from onCreateView. displayStatsTables and the adapter read mUser, so the
     * argument is expected to be the same object as mUser.
     */
    public void displayUser(final TournamentPlayer user) {
        mNameTextView.setText(user.getName());
        mTournamentDisplayPictureView.setUser(user);
        displayExperience(user);
        displayChallengeButton(user);
        displayStatsTables(user);
    }

    private void displayExperience(final TournamentPlayer user) {
        TournamentExperienceBarView experienceBar = (TournamentExperienceBarView) getView()
                .findViewById(R.id.level_bar);
        TournamentLevelRewardTextView levelUpRewardTextView = (TournamentLevelRewardTextView) getView()
                .findViewById(R.id.level_up_reward_text);
        // The experience bar and level-reward text are only for the current user; for anyone else
        // both are hidden.
        int visibility = isCurrentUser(user) ? View.VISIBLE : View.GONE;
        experienceBar.setVisibility(visibility);
        levelUpRewardTextView.setVisibility(visibility);
        if (isCurrentUser(user)) {
            TournamentCenter tournamentCenter = ManagerRegistry.getTournamentCenter();
            // The bar shows progress inside the current level. Example: at level 5 with base
            // experience 1000, 1250 total experience and 500 required, it shows 250 of 500.
            long userLevel = tournamentCenter.getAdjustedLevel();
            long userExperience = tournamentCenter.getAdjustedExperience();
            long totalExpForNextLevel = tournamentCenter.getLevelRequredExperience(userLevel);
            long userLevelExperience = userExperience - tournamentCenter.getLevelBaseExperience(userLevel);
            experienceBar.setExperience(userLevelExperience, totalExpForNextLevel);
            // Grab the rewards
            List<StorePackage> levelRewards = tournamentCenter.getLevelRewardPackages(userLevel);
            // Rewards are passed for the next level (userLevel + 1) only when there is a non-empty
            // reward list and a positive requirement.
            if (levelRewards != null && !levelRewards.isEmpty() && totalExpForNextLevel > 0) {
                // We're not on the max level, so show them what they'll get at the next level
                levelUpRewardTextView.setRewards(userLevel + 1, levelRewards, false);
            }
        }
    }

    private void displayChallengeButton(final TournamentPlayer user) {
        // The button is hidden for the player themself, for bots, and whenever the token manager
        // reports no tokens for a move.
        boolean hideChallenge = isCurrentUser(user) || user.isBotPlayer()
                || !ManagerRegistry.getTokenManager().hasTokensForMove();

        mChallengeButton.setVisibility((hideChallenge) ? View.GONE : View.VISIBLE);
        // The listener is attached even when the button is hidden; onChallenge does its own
        // liveness checks.
        mChallengeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChallenge();
            }
        });
    }

    private void displayStatsTables(final TournamentPlayer user) {
        // Create 1 page for each table the user has qualified for
        final List<TournamentTable> tables = buildTableDataModel(user);

        // With several tables, tabs size to their text and draw an indicator under a generic
        // title. With one, the single tab stretches without an indicator and the title is that
        // table's title. buildTableDataModel always returns at least one entry.
        if (tables.size() > 1) {
            mTabs.setShouldExpand(false);
            mTabs.setDrawIndicator(true);
            mTabs.setTextColorResource(R.color.facebook_contact_list_tabs_text);
            mActionBarTextView.setText(R.string.tournaments_leaderboard_profile_title);
        } else {
            mTabs.setShouldExpand(true);
            mTabs.setDrawIndicator(false);
            mTabs.setTextColor(getResources().getColor(R.color.yellow_button));
            if (!tables.isEmpty()) {
                mActionBarTextView.setText(tables.get(0).mTitle);
            }
        }

        // Create the adapter
        mTabAdapter = new TableStatsFragmentPagerAdapter(getChildFragmentManager(), tables);

        // Give the adapter to the view pager
        mViewPager.setAdapter(mTabAdapter);
        // Bind the adapter to the tabs
        mTabs.setViewPager(mViewPager);

        // Set the tab
        int currentTable = 0;
        // The page index comes from the caller. Example: passing 2 when three tables are unlocked
        // opens on the third tab.
        if (getArguments() != null) {
            currentTable = getArguments().getInt(KEY_CURRENT_TABLE);
        }
        mViewPager.setCurrentItem(currentTable);

        // The trophy needs the badge layout, at least one table and a non-bot player; the bot
        // check reads mUser.
        if (ScrambleAppConfig.isTournamentBadgeEnabled() && !tables.isEmpty() && !mUser.isBotPlayer()) {
            mTournamentTrophyView.setVisibility(View.VISIBLE);
            // The trophy first reflects the table at the starting index, then each newly selected
            // page.
            refreshTrophy(tables.get(currentTable), user);
            // Old listeners are cleared first, because this runs on every resume; without it,
            // listeners holding stale table lists would pile up.
            mViewPager.clearOnPageChangeListeners();
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    refreshTrophy(tables.get(position), user);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            mTournamentTrophyView.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the tables held by the tournament center. When that list is empty, it falls back to
     * tables parsed from the player's saved data, as the existing comment notes.
     */
    private static List<TournamentTable> getAllTables(final TournamentPlayer player) {
        List<TournamentTable> tournamentTables = ManagerRegistry.getTournamentCenter().getTournamentTables();
        if (CollectionUtils.isEmpty(tournamentTables) && player != null) {
            // When the tables are not yet fetched from Server we consider saved tables
            tournamentTables = WFUser.parseTournamentTables(player);
        }
        return tournamentTables;
    }

    /**
     * Build a list of {@link TournamentTable}s that determines what the tab widget should display.
     * 
     * @param player
     *            player.
     * @return A list of {@link TournamentTable}s that the given player has qualified for.
     */
    private List<TournamentTable> buildTableDataModel(TournamentPlayer player) {
        // getTournamentId gives -1 for null arguments, and newInstance callers can pass -1
        // explicitly; either case selects the all-tables mode.
        final long tournamentId = getTournamentId(getArguments());
        List<TournamentTable> tablesToDisplay = new ArrayList<TournamentTable>();
        if (tournamentId == -1) {
            List<TournamentTable> sortedTables = getAllTables(player);
            // Add the rest of the tables the user has qualified for
            long userLevel = ManagerRegistry.getTournamentCenter().getAdjustedLevel(player);
            for (int i = 0; i < sortedTables.size(); i++) {
                final TournamentTable table = sortedTables.get(i);
                if (userLevel >= table.mUnlockAtLevel) {
                    tablesToDisplay.add(sortedTables.get(i));
                }
            }
        } else {
            // For a specific tournament, only that tournament's current table is shown, if the
            // center has one.
            final TournamentTable table = ManagerRegistry.getTournamentCenter().getCurrentTable(tournamentId);
            if (table != null) {
                tablesToDisplay.add(table);
            }
        }

        // A placeholder table titled with the localized unknown text ensures the pager, tab title
        // and trophy code always have index 0 to use.
        if (tablesToDisplay.isEmpty()) {
            tablesToDisplay.add(new TournamentTable(null, "unknown", getString(R.string.txt_lettertile_unknown), "", 0,
                    0, 0, 0, 0, null));
        }
        return tablesToDisplay;
    }

    /**
     * Called when someone clicks on the challenge button.
     */
    final void onChallenge() {
        // Runs only while the view exists and the fragment is live. The button is disabled at once
        // to block duplicate game requests; only the error callback enables it again.
        if (mChallengeButton != null && isFragmentLive()) {
            mChallengeButton.setEnabled(false);

            // The current user's rating defaults to 0 when they are not a player in this
            // tournament; it is logged as a string next to the opponent's rating.
            int currentUserSkillRating = 0;
            TournamentCenter tournCenter = ManagerRegistry.getTournamentCenter();
            TournamentPlayer currentPlayer = tournCenter.getCurrentPlayer(getTournamentId(getArguments()));
            if (currentPlayer != null) {
                currentUserSkillRating = currentPlayer.mSkillRating;
            }
            Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.TOURNAMENTS,
                    ScrambleAnalytics.ZtPhylum.ASYNC_REMATCH, ScrambleAnalytics.ZtClass.TOURNAMENT_BRACKET,
                    String.valueOf(currentUserSkillRating), String.valueOf(mUser.mSkillRating), 0, null);

            // Also log the game creation from the user profile.
            Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.USER_PROFILE,
                    ScrambleAnalytics.ZtPhylum.CREATE_GAME, ScrambleAnalytics.ZtClass.CLICK, null,
                    "tournament_leaderboard", 0, null);

            Services.getSoundManager().playSound(1018);
            createGameAgainstUser();
        }
    }

    /**
     * Returns -1 only for null arguments; a Bundle without the key returns 0 from getLong.
     */
    final long getTournamentId(final Bundle args) {
        return args == null ? -1 : args.getLong("tournamentId");
    }

    private void createGameAgainstUser() {
        // Aborts once the view is gone; the request is not sent in that case.
        if (getView() == null) {
            // No longer relevant.
            return;
        }

        // The game is created with the tournament-opponent creation type. The outcome arrives
        // asynchronously, possibly after the fragment has been detached.
        ManagerRegistry.getGameCenter().createGameAgainstUser(mUser.getUserId(),
                new WFCallback<WFGame>() {
                    @Override
                    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
                        // On failure the button is enabled again so the user can retry. The toast
                        // uses the application instance, so it can show even if the fragment is
                        // gone.
                        if (mChallengeButton != null && isFragmentLive()) {
                            mChallengeButton.setEnabled(true);
                        }
                        Toast.makeText(
                                ScrambleApplication.getInstance(),
                                ScrambleApplication.getInstance().getString(R.string.error_message_game_create_server_timeout),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete(WFGame wfGame) {
                        // On success the button is hidden for good in this view; a dead fragment
                        // gets no UI changes.
                        if (mChallengeButton != null && isFragmentLive()) {
                            // Hide the challenge button now
                            mChallengeButton.setVisibility(View.GONE);

                            TournamentCenter tournCenter = ManagerRegistry.getTournamentCenter();
                            // While a tournament is in progress, the new game is not opened; an
                            // alert naming the opponent is shown instead.
                            if (tournCenter.isTournamentInProgress()) {
                                if (getActivity() != null) {
                                    // Dont start new games.. alert the user
                                    WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(
                                            getActivity(), 37);
                                    builder.setPositiveButton(R.string.general_ok);
                                    builder.setTitle(R.string.tournament_async_game_title);
                                    builder.setMessage(getString(R.string.tournament_async_game_msg, mUser.getName()));
                                    builder.setCancelable(true);

                                    WFNewAlertDialogFragment alertDialogFragment = builder.create();
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();

                                    ft.add(alertDialogFragment, "DIALOG" + alertDialogFragment.getDialogId());
                                    // Committing with state loss allowed lets the alert be added
                                    // even if the callback arrives after the activity saved its
                                    // state.
                                    ft.commitAllowingStateLoss();
                                }
                            } else {
                                // With no tournament in progress, the new game becomes current and
                                // GameStartActivity starts once that completes; failure shows the
                                // same timeout toast.
                                ManagerRegistry.getGameCenter().setCurrentGame(wfGame, new WFCallback<GameManager>() {
                                    @Override
                                    public void onComplete(GameManager gameManager) {
                                        if (getActivity() != null) {
                                            Intent intent = new Intent(getActivity(), GameStartActivity.class);
                                            // FLAG_ACTIVITY_CLEAR_TOP brings an existing
                                            // GameStartActivity to the front and finishes
                                            // activities above it, instead of stacking a second
                                            // one.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
                                        Toast.makeText(
                                                ScrambleApplication.getInstance(),
                                                ScrambleApplication.getInstance().getString(R.string.error_message_game_create_server_timeout),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                }, WFGame.WFGameCreationType.TournamentOpponent);
    }

    /**
     * Fetch the appropriate user based on arguments that are passed in. Preference is given to showing the
     * tournament player's stats.
     * 
     * @param args
     *            arguments that determine who to show.
     * @return user to show
     */
    private TournamentPlayer getUserToShow(final Bundle args) {
        // Lookup order: player in the tournament source, then the current user wrapped as a
        // TournamentPlayer, then, only with badges enabled, the cached tournament player. Null
        // means the dialog closes.
        TournamentPlayer retVal = null;

        if (args == null) {
            return retVal;
        }

        // Zero doubles as "no user", both as the default for a missing key and as an explicit
        // value.
        long userId = args.getLong(KEY_USER_ID, 0);
        if (userId == 0) {
            return retVal;
        }

        final boolean currentUserInvolved = ManagerRegistry.getUserCenter().getCurrentUserId() == userId;
        // Check to see if the user exists as a tournament player
        final TournamentPlayer userFromTournamentSource = ManagerRegistry.getTournamentCenter().getPlayer(
                getTournamentId(args), userId);

        if (userFromTournamentSource != null) {
            // We found the user, so show them
            retVal = userFromTournamentSource;
        } else if (currentUserInvolved) {
            // Build a tournament player from the current user
            retVal = new TournamentPlayer(ManagerRegistry.getUserCenter().getCurrentUserSafe());
        } else if (ScrambleAppConfig.isTournamentBadgeEnabled()) {
            // Did not load from tournament Data source.. try the cached tournament players
            retVal = ManagerRegistry.getTournamentCenter().getCachedTournamentPlayer(userId);
        }

        return retVal;
    }

    @Override
    public void onClick(View view) {
        // Only the close button is handled; clicks from other views are ignored.
        switch (view.getId()) {
        case R.id.close_button: {
            closeDialog();
            break;
        }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling by back press or an outside touch also goes through closeDialog after the
        // base handling.
        super.onCancel(dialog);
        closeDialog();
    }

    /**
     * Trigger a close of current dialog.
     */
    final void closeDialog() {
        // Dismissal is skipped when the fragment is not attached to an activity.
        if (getActivity() != null && isAdded()) {
            // We allow state loss because the user was viewing a dialog and dialogs can occur at any point of time.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Checks to see if the given user is the current user.
     * 
     * @param user
     *            user to check.
     * @return <code>true</code> if the given user is the current user. Otherwise, <code>false</code>.
     */
    private static boolean isCurrentUser(final WFUser user) {
        // Identity is decided by user id alone, compared with the signed-in user's id.
        return ManagerRegistry.getUserCenter().getCurrentUserId() == user.getUserId();
    }

    @Override
    public void onProfilePictureClicked() {
        // The picture dialog opens only when there is a valid Facebook id or a non-empty image
        // URL, and only through a target fragment that is a BaseFragment; otherwise the tap does
        // nothing.
        if (mUser != null && (mUser.hasValidFacebookId() || !TextUtils.isEmpty(mUser.getGwfImageUrl()))) {
            // Launch the picture dialog to show the facebook image
            if (isFragmentLive()) {
                Fragment parent = getTargetFragment();
                if (parent != null && parent instanceof BaseFragment) {
                    BaseFragment parentFragment = (BaseFragment) parent;
                    parentFragment.showDialog(UserProfilePictureDialog.newInstance(mUser));
                }
            }
        }
    }

    /**
     * Refresh the trophy view with the latest images.
     * 
     * @param table
     *            the latest table
     * @param player
     *            the player
     */
    final void refreshTrophy(final TournamentTable table, final TournamentPlayer player) {
        // The trophy gets first-place wins counted for this table's name plus the player's level;
        // the profile style is applied after the update.
        mTournamentTrophyView.update(table, player.getAllTime1stPlaceWins(table.mName), player.getLevel());
        mTournamentTrophyView.setUpTournamentProfileStyle();
    }

    /**
     * Paging adapter. This adapts the stats for each table into a separate fragment.
     */
    class TableStatsFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The adapter keeps its own copy of the tables, so later changes to the caller's list do
         * not change page count or titles.
         */
        private final List<TournamentTable> mTables = new ArrayList<TournamentTable>();

        public TableStatsFragmentPagerAdapter(FragmentManager fm, List<TournamentTable> tables) {
            super(fm);

            mTables.addAll(tables);
        }

        /**
         * POSITION_NONE makes ViewPager rebuild every page when the data set changes, instead of
         * reusing existing fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            // Always refresh the data
            return POSITION_NONE;
        }

        @Override
        public UserTournamentStatsFragment getItem(int i) {
            // Each page gets the player's stats for one table name, read from mUser when the page
            // is created.
            final TournamentTable table = mTables.get(i);

            Bundle args = new Bundle();

            args.putBoolean("bot_player", mUser.isBotPlayer());
            // Games won adds all-time wins on this table to the wins the tournament center counts
            // for this tournament. Example: 12 all-time plus 3 gives 15.
            args.putInt("games_won",
                    mUser.getAllTimeTotalWins(table.mName)
                            + ManagerRegistry.getTournamentCenter().getNumberOfWinsForPlayer(
                                    getTournamentId(getArguments()), mUser));
            args.putInt("first_place_wins", mUser.getAllTime1stPlaceWins(table.mName));
            args.putInt("tickets_won", mUser.getAllTimeTicketsWon(table.mName));
            // The "words_found" entry carries words per round, not a total count.
            args.putFloat("words_found", mUser.getAllTimeWordsPerRound(table.mName));
            args.putFloat("points_per_round",
                    mUser.getAllTimePointsPerRound(table.mName));
            args.putFloat("points_per_word",
                    mUser.getAllTimePointsPerWord(table.mName));

            UserTournamentStatsFragment fragment = UserTournamentStatsFragment.newInstance(args);
            return fragment;
        }

        @Override
        public String getPageTitle(int position) {
            // Tab titles come straight from each table's title, including the placeholder's
            // localized unknown text.
            final TournamentTable tournamentTable = mTables.get(position);
            return tournamentTable.mTitle;
        }

        @Override
        public int getCount() {
            return mTables.size();
        }
    }
}
