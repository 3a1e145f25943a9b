/*
 * Turns one user's profile data into an ordered list of row descriptors that back a ListView,
 * where each descriptor knows its layout, its view type id and how to fill a view. Each setter
 * stores its data and calls update(), which throws away the list and rebuilds it from every stored
 * field, then tells the list to redraw. Rows hold the values that existed when update() ran, so
 * later changes to adapter fields reach the screen only after another setter call. Viewing your
 * own profile yields personal stat rows, while viewing someone else's yields action buttons, a
 * head-to-head row and side-by-side comparison rows.
 */
package com.meldelix.scramble.ui.userprofile;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.tournaments.TournamentTable;
import com.meldelix.scramble.datamodel.UserStatsType;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.userstats.RivalryStats;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UserProfileAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Rebuilt from scratch by update(); its order is the on-screen row order, and getCount,
     * getItem and getView all index into it.
     */
    private final List<ItemViewType> mList = new ArrayList<>();

    /**
     * The user whose profile is shown; mBaseUser and mBaseUserStats are the other side of the
     * comparison rows when that profile is not your own.
     */
    private WFUser mProfileUser;
    private WFUserStats mProfileUserStats;
    private WFUser mBaseUser;
    private WFUserStats mBaseUserStats;
    /**
     * Passed through to the header row only.
     */
    private boolean mShowOptionToBlock;
    private boolean mIsCurrentUser;
    /**
     * Stays null until setHeadToHeadProgressBar is called; hasHeadToHeadStats reports this.
     */
    private RivalryStats mRivalryStats;
    private List<Pair<TournamentTable, Integer>> mTrophyData;
    private long mUserLevel;

    /**
     * Read by update() when it builds the header and buttons rows, so call setListeners before any
     * setter that triggers update(), or those rows keep a null listener until the next rebuild.
     */
    private ProfileHeaderView.ProfileHeaderListener mHeaderListener;
    private ProfileButtonsView.ProfileButtonsListener mButtonsListener;

    /**
     * Each id below must be distinct and lower than VIEW_TYPE_COUNT, because ListView recycles
     * views per type and uses the returned type as an index.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int TOP_STATS_VIEW_TYPE = 1;
    private static final int BUTTONS_VIEW_TYPE = 2;
    private static final int STATS_VIEW_TYPE = 3;
    private static final int WORD_STAT_VIEW_TYPE = 4;
    private static final int COMPARE_STATS_VIEW_TYPE = 5;
    private static final int HEAD_TO_HEAD_VIEW_TYPE = 6;
    private static final int TOURNAMENT_TROPHY_CASE_VIEW_TYPE = 7;
    /**
     * One more than the highest type id (7), so the ids 0 to 7 fit.
     */
    private static final int VIEW_TYPE_COUNT = 8;

    public UserProfileAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only stores the listeners and does not rebuild, so rows that already exist keep whatever
     * listeners they captured earlier.
     */
    public void setListeners(ProfileHeaderView.ProfileHeaderListener headerListener,
            ProfileButtonsView.ProfileButtonsListener buttonsListener) {
        this.mHeaderListener = headerListener;
        this.mButtonsListener = buttonsListener;
    }

    /**
     * Sets every user field at once and rebuilds all rows; isCurrentUser decides which of the two
     * row layouts update() produces.
     */
    public void setUser(WFUser profileUser, WFUserStats profileUserStats,
                        WFUser baseUser, WFUserStats baseUserStats,
                        boolean showOptionToBlock, boolean isCurrentUser) {
        mProfileUser = profileUser;
        mProfileUserStats = profileUserStats;
        mBaseUser = baseUser;
        mBaseUserStats = baseUserStats;
        mShowOptionToBlock = showOptionToBlock;
        mIsCurrentUser = isCurrentUser;
        update();
    }

    /**
     * Rebuilds the whole list so the head-to-head row is recreated with the new stats; a null
     * value clears them.
     */
    public void setHeadToHeadProgressBar(final RivalryStats rivalryStats) {
        mRivalryStats = rivalryStats;
        update();
    }

    /**
     * The trophy case row gets a new nested adapter built from this data on the rebuild.
     */
    public void setTrophyData(List<Pair<TournamentTable, Integer>> trophyData, long userLevel) {
        mTrophyData = trophyData;
        mUserLevel = userLevel;
        update();
    }

    public boolean hasHeadToHeadStats() {
        return mRivalryStats != null;
    }

    /**
     * The header and top-stats rows always come first; the remaining rows depend on whether the
     * profile belongs to the viewer.
     */
    private void update() {
        mList.clear();
        mList.add(new HeaderViewType(mProfileUser, mProfileUserStats, mIsCurrentUser, mShowOptionToBlock, mHeaderListener));
        mList.add(new TopStatsViewType(mProfileUserStats));

        // Trophy rows appear only while the tournament badge feature is enabled in the app config,
        // in both branches.
        if (mIsCurrentUser) {
            if (ScrambleAppConfig.isTournamentBadgeEnabled()) {
                mList.add(new TournamentTrophyCaseViewType(mUserLevel, mContext, mTrophyData));
            }
            mList.add(new HighestScoringGameViewType(mProfileUserStats));
            mList.add(new LongestStreakViewType(mProfileUserStats));
            mList.add(new WordsPerMinuteViewType(mContext, mProfileUserStats));
            mList.add(new LongestWordViewType(mProfileUserStats));
            mList.add(new HighestScoringWordViewType(mProfileUserStats));
        } else {
            // -1 stands for unknown friend count when the profile's stats are missing; otherwise
            // it is the one-way friend count.
            final int nbFriends = mProfileUserStats == null ? -1 : mProfileUserStats.getNumberOfOneWayFriends();

            // Without the viewer's stats the profile user is treated as not a friend.
            final boolean isFriend = mBaseUserStats == null ? false : mBaseUserStats.isFriend(mProfileUser);
            // A user counts as valid only if present with a non-empty account id, e.g. a null or
            // "" id gives false.
            final boolean isValidUser = mProfileUser != null && !TextUtils.isEmpty(mProfileUser.getMeldelixAccountId());
            mList.add(new ButtonsViewType(nbFriends, isFriend, isValidUser, mButtonsListener));
            // Added even when mRivalryStats is still null; the head-to-head view receives that
            // null as is.
            mList.add(new HeadToHeadViewType(mProfileUser, mBaseUser, mRivalryStats));
            if (ScrambleAppConfig.isTournamentBadgeEnabled()) {
                mList.add(new TournamentTrophyCaseViewType(mUserLevel, mContext, mTrophyData));
            }
            // The profile user goes in as the "compare" side and the viewer as the "current" side;
            // the six rows differ only in the stat type.
            mList.add(new CompareStatsViewType(UserStatsType.GamesWon, mProfileUser,  mProfileUserStats, mBaseUser, mBaseUserStats));
            mList.add(new CompareStatsViewType(UserStatsType.HighestGameScore, mProfileUser,  mProfileUserStats, mBaseUser, mBaseUserStats));
            mList.add(new CompareStatsViewType(UserStatsType.WinningStreak, mProfileUser,  mProfileUserStats, mBaseUser, mBaseUserStats));
            mList.add(new CompareStatsViewType(UserStatsType.Fastest, mProfileUser,  mProfileUserStats, mBaseUser, mBaseUserStats));
            mList.add(new CompareStatsViewType(UserStatsType.LongestWord, mProfileUser,  mProfileUserStats, mBaseUser, mBaseUserStats));
            mList.add(new CompareStatsViewType(UserStatsType.HighestScoringWord, mProfileUser,  mProfileUserStats, mBaseUser, mBaseUserStats));
        }

        // Needed after each rebuild so the ListView drops its cached row count and redraws with
        // the new list.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public ItemViewType getItem(int i) {
        return mList.get(i);
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the row descriptor, so recycled views reaching getView always match that
        // row's layout.
        return mList.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is clickable or selectable as a list item; interaction happens through listeners
        // inside the header and buttons views.
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewType item = getItem(i);
        // A recycled view is reused without a layout check, which works only because ListView
        // hands back views of the same view type as this row.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(item.getLayoutId(), viewGroup, false);
        }

        // Runs for both new and recycled views, so populate must overwrite every value a previous
        // row may have left in the view.
        item.populate(view);

        return view;
    }

    /**
     * Base for all row descriptors: getViewType picks the recycling pool, getLayoutId the layout
     * to inflate, and populate pushes stored data into the view.
     */
    private abstract static class ItemViewType {
        public abstract int getViewType();
        public abstract int getLayoutId();
        public abstract void populate(View view);
    }

    private static class HeaderViewType extends ItemViewType {
        private WFUser mUser;
        private WFUserStats mStats;
        private boolean mIsCurrentUser;
        private boolean mShowOptionToBlock;
        private ProfileHeaderView.ProfileHeaderListener mListener;

        public HeaderViewType(WFUser user, WFUserStats userStats, boolean isCurrentUser, boolean showOptionToBlock, ProfileHeaderView.ProfileHeaderListener listener) {
            mListener = listener;
            mUser = user;
            mStats = userStats;
            mIsCurrentUser = isCurrentUser;
            mShowOptionToBlock = showOptionToBlock;
        }

        @Override
        public int getLayoutId() {
            return R.layout.profile_header;
        }

        @Override
        public int getViewType() {
            return HEADER_VIEW_TYPE;
        }

        @Override
        public void populate(View view) {
            // The cast needs the root of profile_header to be a ProfileHeaderView; the listener is
            // set before populate.
            ProfileHeaderView v = (ProfileHeaderView) view;
            v.setListener(mListener);
            v.populate(mUser, mStats, mIsCurrentUser, mShowOptionToBlock);
        }
    }

    private static class TopStatsViewType extends ItemViewType {
        private WFUserStats mProfileUserStats;

        public TopStatsViewType(WFUserStats profileUserStats) {
            mProfileUserStats = profileUserStats;
        }

        @Override
        public int getLayoutId() {
            return R.layout.profile_stats_top;
        }

        @Override
        public int getViewType() {
            return TOP_STATS_VIEW_TYPE;
        }

        @Override
        public void populate(View view) {
            ProfileTopStatsView t = (ProfileTopStatsView) view;
            t.setUserProfileStats(mProfileUserStats);
        }
    }

    /**
     * Holds friend count (-1 when unknown), friendship flag, validity flag and listener as
     * computed in update().
     */
    private static class ButtonsViewType extends ItemViewType {
        private int mFriendCount;
        private boolean mIsFriend;
        private boolean mIsValidUser;
        private ProfileButtonsView.ProfileButtonsListener mButtonsListener;

        public ButtonsViewType(final int nbFriends, final boolean isFriend, final boolean isValidUser, final ProfileButtonsView.ProfileButtonsListener buttonsListener) {
            mFriendCount = nbFriends;
            mIsFriend = isFriend;
            mIsValidUser = isValidUser;
            mButtonsListener = buttonsListener;
        }

        @Override
        public int getViewType() {
            return BUTTONS_VIEW_TYPE;
        }

        @Override
        public int getLayoutId() {
            return R.layout.profile_buttons;
        }

        @Override
        public void populate(View view) {
            final ProfileButtonsView v = (ProfileButtonsView) view;
            v.setListener(mButtonsListener);
            v.populate(mFriendCount, mIsFriend, mIsValidUser);
        }
    }

    /**
     * Two-column stat row; subclasses pass title and color resource ids to the constructor, then
     * fill both values with the setters.
     */
    private static class StatsViewType extends ItemViewType {
        private int mTitle;
        private int mLeftTitle;
        private int mRightTitle;
        private String mLeftValue;
        private String mRightValue;
        private int mBackgroundColorId;

        /**
         * Values start null and are set by the subclass constructor right after this call.
         */
        public StatsViewType(int title, int leftTitle, int rightTitle, int backgroundColorId) {
            mTitle = title;
            mLeftTitle = leftTitle;
            mRightTitle = rightTitle;
            mBackgroundColorId = backgroundColorId;
        }

        @Override
        public int getLayoutId() {
            return R.layout.profile_stat_item;
        }

        @Override
        public int getViewType() {
            return STATS_VIEW_TYPE;
        }

        @Override
        public void populate(View view) {
            ProfileStatsItemView v = (ProfileStatsItemView) view;
            v.setTitles(mTitle, mLeftTitle, mRightTitle);
            v.setValues(mLeftValue, mRightValue);
            // A color resource id is passed as the background resource.
            v.setBackgroundResource(mBackgroundColorId);
        }

        protected void setLeftValue(final String leftValue) {
            mLeftValue = leftValue;
        }

        protected void setRightValue(final String rightValue) {
            mRightValue = rightValue;
        }
    }

    /**
     * Left column is the best game score, right column the integer average score.
     */
    private static class HighestScoringGameViewType extends StatsViewType {
        public HighestScoringGameViewType(WFUserStats stats) {
            super(R.string.user_stats_highest_scoring_game, R.string.user_stats_highest_score, R.string.user_stats_average_score, R.color.teal);

            // Missing stats show "0" rather than a placeholder.
            setLeftValue(Integer.toString(stats == null ? 0 : stats.mHsgScore));

            // Guards the division: a zero or negative total or count shows 0 average instead of
            // dividing.
            if (stats == null || stats.mTotalGameScore <= 0 || stats.mGameScoreCount <= 0) {
                setRightValue(Integer.toString(0));
            } else {
                // Integer division truncates, e.g. total 1250 over 4 games gives 312.
                setRightValue(Integer.toString(stats.mTotalGameScore / stats.mGameScoreCount));
            }
        }
    }

    private static class WordsPerMinuteViewType extends StatsViewType {

        /**
         * Formats with exactly one decimal digit, e.g. 12.34 becomes "12.3" and 7 becomes "7.0".
         */
        private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.0");

        public WordsPerMinuteViewType(final Context context, final WFUserStats stats) {
            super(R.string.user_stats_highest_fastest_subtitle, R.string.user_stats_fastest, R.string.user_stats_average, R.color.player_one_blue);

            final String naString = context.getString(R.string.stats_na);
            // Taking the larger of average and fastest keeps the "fastest" column from showing
            // less than the average, e.g. speed 12.34 with fastest 11.0 shows "12.3".
            setLeftValue(stats == null ? naString : DECIMAL_FORMAT.format(Math.max(stats.mSpeed, stats.mFastestSpeed)));
            // Missing stats show the localized not-available string in both columns instead of a
            // number.
            setRightValue(stats == null ? naString : DECIMAL_FORMAT.format(stats.mSpeed));
        }
    }

    private static class LongestStreakViewType extends StatsViewType {
        public LongestStreakViewType(WFUserStats stats) {
            super(R.string.user_stats_highest_winner_subtitle, R.string.user_stats_longest_winning_streak, R.string.user_stats_current_winning_streak, R.color.blush);

            // Left is the longest winning streak, right the current one; missing stats give "0"
            // for both.
            setLeftValue(Integer.toString(stats == null ? 0 : stats.mWinningStreak));
            setRightValue(Integer.toString(stats == null ? 0 : stats.mCurrentWinningStreak));
        }
    }

    /**
     * Row that shows one word plus a detail number filled into a detail string resource;
     * subclasses set the word and number after super().
     */
    private static class WordStatViewType extends ItemViewType {
        private int mTitleId;
        private int mDetailId;
        private String mWord;
        private int mDetailValue;
        private int mBackgroundColorId;

        public WordStatViewType(int title, int detail, int backgroundColorId) {
            mTitleId = title;
            mDetailId = detail;
            mBackgroundColorId = backgroundColorId;
        }
        @Override
        public int getLayoutId() {
            return R.layout.profile_stat_word_item;
        }

        @Override
        public int getViewType() {
            return WORD_STAT_VIEW_TYPE;
        }

        @Override
        public void populate(View view) {
            ProfileStatsWordView v = (ProfileStatsWordView) view;
            v.setTitle(mTitleId);
            // The word may be null or "" here, depending on what the subclass read from the stats.
            v.populate(mWord, mDetailId, mDetailValue);
            v.setBackgroundResource(mBackgroundColorId);
        }

        protected void setWord(final String word) {
            mWord = word;
        }

        protected void setDetailValue(final int detailValue) {
            mDetailValue = detailValue;
        }
    }

    private static class HighestScoringWordViewType extends WordStatViewType {
        public HighestScoringWordViewType(WFUserStats stats) {
            super(R.string.user_stats_highest_scoring_word, R.string.user_stats_highest_scoring_word_detail, R.color.deep_aquamarine);

            // Missing stats give an empty word with 0 points; otherwise the stored word and its
            // points pass through unchanged.
            setWord(stats == null ? "" : stats.mHighestScoringWord);
            setDetailValue(stats == null ? 0 : stats.mHighestScoringWordPoints);
        }
    }

    private static class LongestWordViewType extends WordStatViewType {
        public LongestWordViewType(WFUserStats stats) {
            super(R.string.user_stats_longest_word, R.string.user_stats_longest_word_detail, R.color.amethyst);

            // An empty string when stats are missing, or the stored word, which may itself be
            // null.
            String longestWord = stats == null ? "" : stats.mLongestWord;
            setWord(longestWord);
            // The detail number is the word's character count, e.g. a 7-letter word gives 7; a
            // null word gives 0.
            setDetailValue(longestWord == null ? 0 : longestWord.length());
        }
    }

    /**
     * Comparison row for one stat type; "compare" is the profile being viewed and "current" is the
     * viewer.
     */
    private static class CompareStatsViewType extends ItemViewType {
        private UserStatsType mStatsType;
        private WFUser mCompareUser;
        private WFUserStats mCompareUserStats;
        private WFUser mCurrentUser;
        private WFUserStats mCurrentUserStats;

        public CompareStatsViewType(UserStatsType statsType, WFUser compareUser, WFUserStats compareUserStats, WFUser currentUser, WFUserStats currentUserStats) {
            mStatsType = statsType;
            mCompareUser = compareUser;
            mCompareUserStats = compareUserStats;
            mCurrentUser = currentUser;
            mCurrentUserStats = currentUserStats;
        }

        @Override
        public int getLayoutId() {
            return R.layout.profile_compare_item;
        }

        @Override
        public int getViewType() {
            return COMPARE_STATS_VIEW_TYPE;
        }

        @Override
        public void populate(View view) {
            ProfileCompareView v = (ProfileCompareView) view;
            // The view takes the viewer's side first, the reverse of the constructor's argument
            // order.
            v.populate(mStatsType, mCurrentUser, mCurrentUserStats, mCompareUser, mCompareUserStats);
        }
    }

    /**
     * Holds both users and the rivalry stats, which may be null before setHeadToHeadProgressBar is
     * called.
     */
    private static class HeadToHeadViewType extends ItemViewType {
        private WFUser mCompareUser;
        private WFUser mCurrentUser;
        private RivalryStats mRivalryStats;

        public HeadToHeadViewType(WFUser compareUser, WFUser currentUser, RivalryStats rivalryStats) {
            mCompareUser = compareUser;
            mCurrentUser = currentUser;
            mRivalryStats = rivalryStats;
        }

        @Override
        public int getLayoutId() {
            return R.layout.profile_head_to_head;
        }

        @Override
        public int getViewType() {
            return HEAD_TO_HEAD_VIEW_TYPE;
        }

        @Override
        public void populate(View view) {
            ProfileHeadToHeadView v = (ProfileHeadToHeadView) view;
            v.populate(mCompareUser, mCurrentUser, mRivalryStats);
        }
    }

    private static class TournamentTrophyCaseViewType extends ItemViewType {
        /**
         * Built once per rebuild and handed to whichever recycled trophy case view shows this row.
         */
        TournamentTrophyCaseAdapter mAdapter;

        public TournamentTrophyCaseViewType(long userLevel, Context context, List<Pair<TournamentTable, Integer>> trophyData) {
            // The nested adapter is created from the level and trophy list as they stand at
            // update() time.
            mAdapter = new TournamentTrophyCaseAdapter(userLevel, context, trophyData);
        }

        @Override
        public int getLayoutId() {
            return R.layout.tournament_trophy_case;
        }

        @Override
        public int getViewType() {
            return TOURNAMENT_TROPHY_CASE_VIEW_TYPE;
        }

        @Override
        public void populate(View view) {
            ((TournamentTrophyCaseView) view).populate(mAdapter);
        }
    }
}
